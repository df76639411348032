/*
 * Shows a place's media items in a RecyclerView, loading each thumbnail with Picasso and treating
 * any URL containing ".mp4" as a video. Taps go to the listener passed to the constructor as an
 * Action and the item's adapter position, plus the URL for videos. updateList swaps in a whole new
 * list and redraws every row.
 */
package com.valtefen.dawadmi.views.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.ImageItem
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_image.view.*

class ImagesAdaptor(val listener: (Action, Int, String) -> Unit) :
    RecyclerView.Adapter<ImagesAdaptor.ProductsViewHolder>() {
    // Holds the caller's list by reference, not a copy.
    var list: ArrayList<ImageItem> = ArrayList()

    fun updateList(newList: ArrayList<ImageItem>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ProductsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductsViewHolder, position: Int) {
        val mItem = list[position]
        holder.bind(mItem, listener)

    }


    inner class ProductsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(mItem: ImageItem, listener: (Action, Int, String) -> Unit) {



            // A null image is replaced by the string "empty" so load always gets a non-null value;
            // failed loads show the launcher foreground icon.
            Picasso.get().load(mItem.image ?: "empty").centerCrop().fit().error(R.mipmap.ic_launcher_foreground).into(itemView.image_item)
            // Video items show the play button instead of the thumbnail
            if (mItem.image?.contains(".mp4") == true) {
                itemView.image_play.visibility = View.VISIBLE
                itemView.image_item.visibility = View.GONE
            } else {
                itemView.image_play.visibility = View.GONE
                itemView.image_item.visibility = View.VISIBLE

            }
            itemView.image_play.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it matches
                // the row's current place in the list.
                listener(Action.OPEN_VIDEO, adapterPosition, mItem.image!!)
            }
            itemView.setOnClickListener {
                listener(Action.OPEN_IMAGE, adapterPosition, "")
            }
        }
    }

}
