/*
 * Shows Place items in a RecyclerView, one item_place row per entry with image, name, rating and
 * address, and reports taps to the listener. updateList swaps the backing list and addToList
 * appends to it. Both then redraw every row with notifyDataSetChanged.
 */
package com.valtefen.dawadmi.views.subcategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_place.view.*

class PlacesAdaptor(val listener: (Int) -> Unit): RecyclerView.Adapter<PlacesAdaptor.ProductsViewHolder>() {

    var list: ArrayList<Place> = arrayListOf()

    fun updateList(newList: ArrayList<Place>) {
        // Keeps the caller's list itself rather than a copy, so a later addToList also grows the
        // caller's list.
        list = newList
        notifyDataSetChanged()
    }
    fun addToList(newList: ArrayList<Place>) {
        list.addAll(newList)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_place, parent, false)
        return ProductsViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        val mItem = list[position]
        holder.bind(mItem,listener)
    }

    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(mItem: Place,listener: (Int) -> Unit){
            with(itemView) {
                // Scales the image to the view and center-crops it, showing the launcher
                // foreground icon on error.
                Picasso.get()
                    .load(mItem.image)
                    .centerCrop()
                    .fit()
                    .error(R.mipmap.ic_launcher_foreground)
                    .into(image_item)
                text_title.text = mItem.name
                text_rating.text = mItem.rate.toString()
                text_location.text = mItem.address

                // add listener
                this.setOnClickListener {
                    // Passes the holder's position at click time rather than the position it was
                    // bound at, so the index stays correct after rows shift.
                    listener(adapterPosition)
                }

            }
        }

    }


}
