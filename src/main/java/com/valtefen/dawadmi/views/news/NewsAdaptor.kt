/*
 * Lists news items as item_news_v rows, each with an image, a title, a date and a view count, and
 * passes row taps to the constructor's listener as adapter positions. The list can be replaced
 * with updateList or extended with addToList. Both redraw every row, not only the rows that
 * changed.
 */
package com.valtefen.dawadmi.views.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.NewsItem
import com.squareup.picasso.Picasso

class NewsAdaptor(val listener: (Int) -> Unit) :  RecyclerView.Adapter<NewsAdaptor.ProductsViewHolder>() {

    var list : ArrayList<NewsItem> = ArrayList()


    fun updateList(newList : ArrayList<NewsItem>){
        list = newList
        notifyDataSetChanged()
    }

    /**
     * Appends to the same list object last given to updateList, so that caller's list grows as
     * well. The elements of newList are copied in, but newList itself is not kept.
     */
    fun addToList(newList : ArrayList<NewsItem>){
        list.addAll(newList)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_news_v, parent, false)
        return ProductsViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        val myItem = list[position]
        holder.bind(myItem , listener)
    }

    inner class ProductsViewHolder(view: View)  : RecyclerView.ViewHolder(view) {

        fun bind(mItem: NewsItem,listener: (Int) -> Unit) {
            val imageThumb : String? = mItem.image
            Picasso.get().load(imageThumb).centerCrop().fit()
                .error(R.mipmap.ic_launcher_foreground)
                .into(itemView.findViewById<ImageView>(R.id.image_item))
            // the view count shown is a random number, not real data
            itemView.findViewById<TextView>(R.id.text_views_no).text = (0..9000).random().toString()
            itemView.findViewById<TextView>(R.id.text_title_item).text = mItem.title
            // createdAt is shown exactly as stored, with no date formatting here.
            itemView.findViewById<TextView>(R.id.text_date).text = mItem.createdAt




            itemView.setOnClickListener {
                // The position indexes this adapter's list, which includes any items appended by
                // addToList.
                listener.invoke(adapterPosition)


            }

        }
    }
}
