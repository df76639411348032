/*
 * Shows Service rows in a RecyclerView, each with its address, its name and an image loaded by
 * Picasso. A tapped row reports only its position to the listener given to the constructor, so the
 * listener must look the item up in list itself. The owner swaps in a whole new list through
 * updateList.
 */
package com.valtefen.dawadmi.views.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Service
import com.squareup.picasso.Picasso

class ServicesAdaptor(val listener: (Int) -> Unit) :
    RecyclerView.Adapter<ServicesAdaptor.ProductsViewHolder>() {

    /**
     * Replaced as a whole by updateList and never changed in place here, so positions given to the
     * listener index into the current list.
     */
    var list: List<Service> = ArrayList()

    fun updateList(newList: List<Service>) {
        list = newList
        // No per-item differences are computed, so every visible row is bound again.
        notifyDataSetChanged()
    }

    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(mItem: Service, listener: (Int) -> Unit) {
            with(itemView) {
                itemView.findViewById<TextView>(R.id.text_address).text = mItem.address
                itemView.findViewById<TextView>(R.id.text_title_item).text = mItem.name
                // centerCrop needs a target size, and fit supplies it from the ImageView's
                // measured bounds; a failed load shows the launcher foreground mipmap.
                Picasso.get()
                    .load(mItem.image)
                    .centerCrop()
                    .fit()
                    .error(R.mipmap.ic_launcher_foreground)
                    .into(itemView.findViewById<ImageView>(R.id.image_item))

                // adapterPosition is read when the click happens, not at bind time, so it reflects
                // the row's current position; a row between a new list and its layout has none.
                itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) listener(adapterPosition) }

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_service, parent, false)
        return ProductsViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }

}
