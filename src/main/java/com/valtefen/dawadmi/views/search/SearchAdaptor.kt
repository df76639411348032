/*
 * Shows Place items in a RecyclerView. Each row is inflated from item_place and filled with the
 * image, name, rating and address. The fragment replaces the list with updateList or appends a
 * page with addToList, and both redraw every row. A tap on a row passes the adapter position to
 * the listener, which reads the item back from list.
 */
package com.valtefen.dawadmi.views.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Place
import com.squareup.picasso.Picasso

class SearchAdaptor(
    val listener: (position: Int) -> Unit
) :
    RecyclerView.Adapter<SearchAdaptor.SearchViewHolder>() {
    var list: ArrayList<Place> = ArrayList()


    fun updateList(newList: List<Place>) {
        // The cast requires the argument to be an ArrayList at runtime. The reference is stored as
        // is, so later addToList calls modify the caller's list.
        list = newList as ArrayList<Place>
        notifyDataSetChanged()
    }

    fun addToList(newList: ArrayList<Place>) {
        list.addAll(newList)
        notifyDataSetChanged()
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(mitem: Place, listener: (position: Int) -> Unit) {
            itemView.apply {
                // If loading the image fails, the launcher foreground icon is shown instead.
                Picasso.get().load(mitem.image).centerCrop().fit()
                    .error(R.mipmap.ic_launcher_foreground).into(findViewById<ImageView>(R.id.image_item))
                findViewById<TextView>(R.id.text_title).text = mitem.name
                findViewById<TextView>(R.id.text_rating).text = mitem.rate.toString()
                findViewById<TextView>(R.id.text_location).text = mitem.address
                setOnClickListener {
                    // adapterPosition is read when the tap happens, not when the row is bound, so
                    // it reflects the row's current position.
                    listener.invoke(adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_place, parent, false)
        return SearchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }

}
