/*
 * Lists MenuItem rows, each an image and a title, and reports the clicked row's position to the
 * callback given in the constructor. updateList replaces the whole list and redraws it. Each bind
 * fills a recycled row's views and sets its click listener.
 */
package com.valtefen.dawadmi.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.MenuItem

class MenuAdaptor(val listener: (Int) -> Unit) :
    RecyclerView.Adapter<MenuAdaptor.ProductsViewHolder>() {
    var list = listOf<MenuItem>()



    fun updateList(newList: List<MenuItem>) {
        list = newList
        // No diff is computed, so every row is rebound after a swap.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false)

        return ProductsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {

        val mItem: MenuItem = list[position]


        holder.bind(mItem, listener)
    }

    inner class ProductsViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind(
            mItem: MenuItem,
            listener: (Int) -> Unit
        ) = with(itemView) {

            findViewById<ImageView>(R.id.image_menu_item).setImageDrawable(mItem.image)
            findViewById<TextView>(R.id.text_title_menu_item).text = mItem.title

            setOnClickListener {
                // The position is read when the click happens, not at bind time, so it matches the
                // row's current place in the list.
                listener(adapterPosition)
            }

        }


    }
}
