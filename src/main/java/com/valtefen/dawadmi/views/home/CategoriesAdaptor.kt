/*
 * Displays categories in a RecyclerView where each item_categories card holds up to three of them.
 * updateList splits the list with chunked(3), so the item count is the number of chunks. Each bind
 * fills the first slot and shows or hides the second and third cards according to the chunk size.
 * Tapping an image passes that category and the card's adapter position to the listener. Each card
 * is sized to 88% of the parent's measured width.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Category
import com.squareup.picasso.Picasso

class CategoriesAdaptor(val listener:(category: Category, mainPosition: Int)->Unit
):RecyclerView.Adapter<CategoriesAdaptor.ProductsViewHolder>() {

    /**
     * Slot indexes within one card: 0, 1 and 2 for the first, second and third category.
     */
    val SECOND_ITEM_IN_THE_MAIN_ITEM : Int = 1
    val THIRD_ITEM_IN_THE_MAIN_ITEM : Int = 2
    var FIRST_ITEM_IN_THE_MAIN_ITEM : Int = 0
        private set
    /**
     * Card width in pixels, cached by onCreateViewHolder; 0 means not yet computed.
     */
    private var width: Int = 0
    var list: List<Category> = arrayListOf()
    var threeItemsList: List<List<Category>> = arrayListOf()


    fun updateList(newList:List<Category>) {
        list = newList
        divideNewListToOneItemthreeforEach(newList)
        notifyDataSetChanged()
    }

    // Groups the categories into cards of up to three items each
    private fun divideNewListToOneItemthreeforEach(newList: List<Category>) {
        // For example, 7 categories give chunks of 3, 3 and 1, so three cards; an empty list gives
        // zero cards.
        threeItemsList = newList.chunked(3)
    }

    inner class ProductsViewHolder(view:View):RecyclerView.ViewHolder(view){
        fun bind(mChuncked: List<Category>, listener:  (category: Category, mainPosition: Int)->Unit){
            itemView.apply {
                // chunked never yields an empty chunk, so index 0 always exists.
                Picasso.get().load(mChuncked[0].image)
                        .centerCrop()
                        .fit() //Size Constraint
                        .error(R.mipmap.ic_launcher_foreground)
                        .into(findViewById<ImageView>(R.id.image_cat_item1))
                // The position is the card index, not the index in list: the second slot of card 2
                // is list item 2*3+1 = 7.
                findViewById<ImageView>(R.id.image_cat_item1).setOnClickListener { listener(
                        mChuncked[0],
                        adapterPosition)
                }
                findViewById<TextView>(R.id.text_cat_title_item1).text = mChuncked[0].name
                if(mChuncked.size > 1) {
                    // Visibility is set in both branches because a recycled holder may have hidden
                    // this card for a shorter chunk.
                    findViewById<CardView>(R.id.card_second_item).visibility = View.VISIBLE
                    Picasso.get().load(mChuncked[1].image)
                            .centerCrop()
                            .fit() //Size Constraint
                            .error(R.mipmap.ic_launcher_foreground)
                            .into(findViewById<ImageView>(R.id.image_cat_item2))
                    findViewById<TextView>(R.id.text_cat_title_item2).text = mChuncked[1].name
                    findViewById<ImageView>(R.id.image_cat_item2)
                            .setOnClickListener {
                                listener(
                                        mChuncked[1],
                                        adapterPosition)
                            }
                }else  findViewById<CardView>(R.id.card_second_item).visibility = View.GONE

                if(mChuncked.size > 2){
                    findViewById<CardView>(R.id.card_third_item).visibility = View.VISIBLE
                    Picasso.get().load(mChuncked[2].image)
                            .centerCrop()
                            .fit() //Size Constraint
                            .error(R.mipmap.ic_launcher_foreground)
                            .into(findViewById<ImageView>(R.id.image_cat_item3))
                    findViewById<ImageView>(R.id.image_cat_item3)
                            .setOnClickListener { listener(
                                    mChuncked[2],
                                    adapterPosition)
                            }
                    findViewById<TextView>(R.id.text_cat_title_item3).text = mChuncked[2].name
                }else  findViewById<CardView>(R.id.card_third_item).visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.item_categories, parent, false)
        val lp = cardView.layoutParams
        // With a measured width of 1000 px the card gets 880. Once nonzero, the value is reused
        // even if the parent resizes. If the parent is still unmeasured, the result is 0 and is
        // computed again for the next holder.
        if(width == 0) {
            width = (parent.measuredWidth * 0.88).toInt()
        }
        lp.width = width
        cardView.layoutParams = lp
        return ProductsViewHolder(
            cardView)
    }

    override fun getItemCount(): Int =
            threeItemsList.size

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(threeItemsList[position], listener)
    }
}
