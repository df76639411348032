/*
 * Shows a place's social links as icons loaded with Picasso and hands the tapped item's link to
 * the listener given to the constructor. updateList swaps in the new list and redraws every row.
 */
package com.valtefen.dawadmi.views.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.SocialLinksItem
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_social.view.*

class SocialAdaptor(val listener: (String) -> Unit) :
    RecyclerView.Adapter<SocialAdaptor.ProductsViewHolder>() {
    var list: ArrayList<SocialLinksItem> = ArrayList()

    fun updateList(newList: ArrayList<SocialLinksItem>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_social, parent, false)
        return ProductsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position], listener)

    }

    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(mItem: SocialLinksItem, listener: (String) -> Unit) {

            // centerInside keeps the whole icon visible inside the view, unlike the cropped media
            // thumbnails; a null image becomes the string "empty" and failed loads show the
            // launcher icon.
            Picasso.get().load(mItem.image ?: "empty").centerInside().fit().error(R.mipmap.ic_launcher_foreground).into(itemView.image_item)
            itemView.setOnClickListener {
                // The link captured at bind time is the one sent, and each rebind sets a new
                // listener, so a recycled row sends the link of its latest bind.
                listener(mItem.link)
            }
        }
    }

}
