/*
 * Shows images loaded by Picasso from ImageItem addresses and reports taps to the listener given
 * to the constructor. updateList swaps the whole list and redraws it. Each row that is bound loads
 * its own image and sets its own click handler.
 */
package com.valtefen.dawadmi.views.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.squareup.picasso.Picasso

class ImagesAdaptor(val listener: (Int) -> Unit) :  RecyclerView.Adapter<ImagesAdaptor.ProductsViewHolder>() {

    var list : List<ImageItem> = ArrayList()

    fun updateList(newList : List<ImageItem>){
        list = newList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ProductsViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position] , listener)
    }

    inner class ProductsViewHolder(view: View)  : RecyclerView.ViewHolder(view) {

        fun bind(mItem: ImageItem,listener: (Int) -> Unit) {
            val imageThumb : String? = mItem.image
            // Scales the image to fill the ImageView's bounds and crops the overflow. If the load
            // fails, the launcher foreground icon is shown instead.
            Picasso.get().load(imageThumb).centerCrop().fit()
                .error(R.mipmap.ic_launcher_foreground)
                .into(itemView.findViewById<ImageView>(R.id.image_item))

            itemView.setOnClickListener {
                // Passes the row's adapter position, not an item id, so the caller must index into
                // the same list it gave to updateList.
                listener.invoke(adapterPosition)


            }

        }
    }
}
