/*
 * Shows a list of Comment records in a RecyclerView, one item_comment row for each, with the
 * commenter's name and text. updateList replaces the whole list and redraws it. The framework then
 * calls getItemCount, onCreateViewHolder and onBindViewHolder to fill the visible rows.
 */
package com.valtefen.dawadmi.views.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Comment

class CommentsAdaptor :  RecyclerView.Adapter<CommentsAdaptor.ItemViewHolder>() {

    private var list : List<Comment> = ArrayList()
    var width = 0


    /**
     * Keeps the given list by reference and redraws every row. An empty list clears the view.
     */
    fun updateList(newList : List<Comment>){
        list = newList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        return ItemViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class ItemViewHolder(view: View)  : RecyclerView.ViewHolder(view) {


        /**
         * Looked up once for each inflated row and reused whenever the holder is bound again.
         */
        val text_user_name = view.findViewById<TextView>(R.id.text_user_name)
        val text_review_desc_review_item = view.findViewById<TextView>(R.id.text_review_desc_review_item)



        fun bind(item: Comment) {
            text_user_name.text = item.name
            text_review_desc_review_item.text = item.comment



        }


    }
}
