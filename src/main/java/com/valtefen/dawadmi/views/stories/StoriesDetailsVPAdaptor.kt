/*
 * Shows stories as pages, one item_story_details view per story, with its brief as plain text and
 * its image. updateList replaces the whole list and redraws every page, and a long press on a page
 * reports that page's position to the listener the owner passed in.
 */
package com.valtefen.dawadmi.views.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Story
import com.valtefen.dawadmi.utils.Utils
import com.squareup.picasso.Picasso

class StoriesDetailsVPAdaptor(val listener: (pos: Int) -> Unit) :
    RecyclerView.Adapter<StoriesDetailsVPAdaptor.ProductsViewHolder>() {

    var list: List<Story> = listOf()

    fun updateList(newList: List<Story>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_story_details, parent, false)
        return ProductsViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        holder.bind(list[position], listener)
    }

    inner class ProductsViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        fun bind(mItem: Story, listener: (pos: Int) -> Unit) = with(itemView) {
            with(mItem) {
                // A story without a brief shows none, also on a recycled page.
                findViewById<TextView>(R.id.text_ads_braif).text =
                    if (mItem.brief != null) Utils.convertHtmlToText(mItem.brief) else ""
                itemView.setOnLongClickListener {
                    // The position is read when the press happens, not at bind time, so it follows
                    // the holder's current place or is NO_POSITION (-1) if the item was just
                    // removed.
                    listener(adapterPosition)
                    true
                }

                // A null image is replaced by a non-null path so that a load request is still
                // made, and any failed load shows the launcher icon.
                Picasso.get().load(mItem.image ?: "empty").centerInside().fit()
                    .error(R.mipmap.ic_launcher_foreground).into(findViewById<ImageView>(R.id.image_adv))
            }
        }
    }


}
