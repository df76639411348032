/*
 * Shows advertisements in a RecyclerView, one item_ads row each, with the title and a
 * Picasso-loaded image. Callers replace or extend the list, and each change redraws every row.
 * Tapping a row reports its adapter position to the listener given at construction.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Advertisement
import com.squareup.picasso.Picasso

class AdsAdaptor(val listener:(pos:Int)->Unit):RecyclerView.Adapter<AdsAdaptor.ProductsViewHolder>() {

    var list:ArrayList<Advertisement> = arrayListOf()


    fun updateList(newList:ArrayList<Advertisement>) {
        // The caller's list is kept by reference, so later edits to it appear only after another
        // notify.
        list = newList
        notifyDataSetChanged()
    }
    fun addToList(advert:Advertisement) {
        list.add(advert)
        notifyDataSetChanged()
    }

    inner class ProductsViewHolder(view:View):RecyclerView.ViewHolder(view){
        fun bind(mItem: Advertisement,listener: (pos:Int)->Unit){
            itemView.apply {
                // When the title is null the TextView is left as it was.
                mItem.title?.let {
                    findViewById<TextView>(R.id.text_ads_title).text = it
                }
                // The position is read at click time, not bind time.
                setOnClickListener { listener(adapterPosition) }
                // A null image is passed as the path "empty"; any failed load shows the launcher
                // foreground icon.
                Picasso.get().load(mItem.image?:"empty")
                    .centerCrop()
                    .fit() //Size Constraint
                    .error(R.mipmap.ic_launcher_foreground)
                    .into(findViewById<ImageView>(R.id.image_adv))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        return ProductsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ads, parent, false))
    }

    override fun getItemCount(): Int =
        list.size

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        val mItem = list[position]
        holder.bind(mItem, listener)
    }
}
