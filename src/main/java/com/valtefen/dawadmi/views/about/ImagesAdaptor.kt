/*
 * Shows a list of image URLs in a RecyclerView, one item_image cell each, and reports clicks to
 * the listener by position. The list starts empty and is replaced as a whole through updateList.
 */
package com.valtefen.dawadmi.views.about

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.squareup.picasso.Picasso

class ImagesAdaptor(val listener: (Int)->Unit) : RecyclerView.Adapter<ImagesAdaptor.ProductsViewHolder>() {

    var list : List<String> = arrayListOf()

    /**
     * Keeps the given list reference and redraws every row, so a list of 3 replaced by one of 5
     * shows 5 cells.
     */
    fun updateList(newList: List<String>) {
        this.list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        return ProductsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_image,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position], listener)

    }

    inner class ProductsViewHolder (view: View) : RecyclerView.ViewHolder(view) {

        fun bind(
            mItem: String,
            listener: (Int) -> Unit,
        ) {
            itemView.apply {
                Picasso.get().load(mItem).centerCrop().fit().error(R.mipmap.ic_launcher_foreground).into(findViewById<ImageView>(R.id.image_item))

                // adapterPosition is read at click time, so it gives the row's current index even
                // if rows have moved since bind.
                setOnClickListener { listener(adapterPosition)}
            }
        }
    }
}
