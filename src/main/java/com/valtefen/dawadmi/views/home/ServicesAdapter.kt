/*
 * Adapter that shows services on cards each 51% as wide as the list, each with a name and an image
 * in a ShapeableImageView, and reports taps by position. updateList replaces the whole list and
 * redraws every row.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Service
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso

class ServicesAdapter(
        val listener: (Int) -> Unit
) : RecyclerView.Adapter<ServicesAdapter.ProductsViewHolder>() {
    var list: List<Service> = ArrayList()
    /**
     * Pixel width shared by all cards once it is set; it stays 0 until a measured parent is seen.
     */
    private var width: Int = 0

    fun updateList(newList: List<Service>) {
        this.list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_home, parent, false)
        val layoutParams = v.layoutParams
        if (width == 0) {
            // For example, a 1000 px parent gives 510 px cards.
            width = (parent.measuredWidth * 0.51).toInt()
        }
        layoutParams.width = width
        v.layoutParams = layoutParams
        return ProductsViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }


    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(mItem: Service, listener: (Int) -> Unit) {
            itemView.findViewById<TextView>(R.id.text_title).text = mItem.name
            // The position is read when the tap happens, so it stays correct after the list
            // changes.
            itemView.setOnClickListener { listener(adapterPosition) }


            Picasso.get().load(mItem.image)
                    .centerCrop().fit().error(R.mipmap.ic_launcher_foreground)
                    .into(itemView.findViewById<ShapeableImageView>(R.id.shapeable_service))
        }


    }

}
