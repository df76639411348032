/*
 * Shows offers as rows with address, name and a remote image, and reports taps back to the caller.
 * The caller replaces the whole list through updateList. Each bind fills a row from the item at
 * its position. The click callback gets the row's position, not the item, so the caller looks the
 * item up in list itself.
 */
package com.valtefen.dawadmi.views.offers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.OfferItem
import com.squareup.picasso.Picasso

class OffersAdaptor(
    val listener: (Int) -> Unit
) : RecyclerView.Adapter<OffersAdaptor.ProductsViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and nothing is drawn until updateList is called.
     */
    var list: List<OfferItem> = arrayListOf()

    fun updateList(newList: List<OfferItem>) {
        this.list = newList
        // The new list replaces the old one without diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        return ProductsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_offer_h, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list.get(position), listener)

    }


    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            mItem: OfferItem,
            listener: (Int) -> Unit
        ) {
            with(itemView) {
                findViewById<TextView>(R.id.text_location).text=mItem.address
                findViewById<TextView>(R.id.text_title).text=mItem.name
                // If the image fails to load, the launcher foreground icon is shown instead.
                Picasso.get().load(mItem.image).centerCrop().fit()
                    .error(R.mipmap.ic_launcher_foreground)
                    .into(itemView.findViewById(R.id.image_offer_item) as ImageView?)

                setOnClickListener {
                    // adapterPosition is read when the tap happens, not when the row is bound. It
                    // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener(adapterPosition)
                }

            }
        }
    }

}
