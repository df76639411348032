/*
 * Adapter that shows news items on cards each 80% as wide as the list, and reports a tap as the
 * tapped position through listener. The owner replaces the whole list with updateList, which
 * redraws every row, and bind fills each card's title, date and image.
 */
package com.valtefen.dawadmi.views.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.NewsItem
import com.squareup.picasso.Picasso

class NewsHAdaptor(
    val listener: (Int) -> Unit
) : RecyclerView.Adapter<NewsHAdaptor.ProductsViewHolder>() {
    var list: List<NewsItem> = ArrayList()
    /**
     * Cached card width in pixels; 0 means it has not been computed yet.
     */
    private var width: Int = 0

    fun updateList(newList: List<NewsItem>) {
        this.list = newList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_news_h, parent, false)
        val layoutParams = v.layoutParams
        if (width == 0) {
            // The width is computed once from the parent's measured width, so a 1000 px parent
            // gives 800 px. If the parent has not been measured yet, the width stays 0 and is
            // computed again for the next view.
            width = (parent.measuredWidth * 0.8).toInt()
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

        fun bind(mItem: NewsItem, listener: (Int) -> Unit) {
            itemView.findViewById<TextView>(R.id.text_title_item).text = mItem.title
            itemView.findViewById<TextView>(R.id.text_date).text = mItem.createdAt
            itemView.findViewById<TextView>(R.id.text_views_no).text =
                (0..9000).random().toString()

            itemView.findViewById<TextView>(R.id.text_title_item).text = mItem.title

            Picasso.get().load(mItem.image)
                .centerCrop().fit().error(R.mipmap.ic_launcher_foreground)
                .into(itemView.findViewById<ImageView>(R.id.image_item))

            // adapterPosition is read when the tap happens, so the index matches the row's current
            // place in list.
            itemView.setOnClickListener { listener(adapterPosition) }
        }


    }

}
