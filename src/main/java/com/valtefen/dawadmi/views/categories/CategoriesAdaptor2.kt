/*
 * Shows Category items as image-and-name rows in a RecyclerView and reports a tap as the tapped
 * row's position to the listener given at construction. Callers either replace the backing list
 * with updateList or append to it with addToList; both redraw the whole list, and onBindViewHolder
 * binds the item at each position.
 */
package com.valtefen.dawadmi.views.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Category
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_place_spacial.view.*

class CategoriesAdaptor2(val listener: (pos: Int) -> Unit) :
    RecyclerView.Adapter<CategoriesAdaptor2.ProductsViewHolder>() {

    var list: ArrayList<Category> = ArrayList()

    fun updateList(newList: List<Category>) {
        list = newList as ArrayList<Category>
        notifyDataSetChanged()
    }

    fun addToList(newList: ArrayList<Category>) {
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_place_spacial, parent, false)
        return ProductsViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item, listener)
    }

    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(mItem: Category, listener: (pos: Int) -> Unit) {
            itemView.apply {
                // Picasso rejects an empty path, so an empty image is swapped for a non-empty
                // placeholder that fails to load and shows the error drawable; this also changes
                // the Category object itself.
                if(mItem.image == "") mItem.image = "fakelinktosolveemptybug"
                Picasso.get().load(mItem.image).centerCrop().fit().error(R.mipmap.ic_launcher_foreground).into(image_item)
                text_place_name.text = mItem.name
                setOnClickListener { listener.invoke(adapterPosition) }

            }
        }
    }
}
