/*
 * A RecyclerView adapter that shows ad packages as a single-choice list. The caller replaces the
 * whole list through updateList, which redraws every row. For each row, getItemViewType compares
 * the package id with selectedPackageId; onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the holder back by the same type. The inner holders share
 * selectedPackageId with the adapter. A tap on any row calls the listener, stores that row's id as
 * the selection and redraws the list, so the row that was selected before goes back to the
 * unselected layout.
 */
package com.valtefen.dawadmi.views.addAds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.AdvPackage
import com.squareup.picasso.Picasso

/**
 * Lists ad packages. The row whose id equals selectedPackageId is drawn with the selected layout
 * and all others with the unselected one. The listener receives the selection, the package id and
 * the package.
 */
class ChooseAdsPackage(val listener: (Selection, selectedAdId: Int, item: AdvPackage) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        /**
         * The starting value -1 means no row is drawn selected unless a package has id -1. Writing
         * this field from outside redraws nothing; the change shows only at the next notify call.
         */
        var selectedPackageId: Int = -1
        /**
         * The field holds the caller's list object as given, and only updateList can replace it.
         */
        var list: ArrayList<AdvPackage> = arrayListOf()
            private set
        /**
         * These two values only need to differ from each other, because RecyclerView keeps holders
         * of different view types in separate pools.
         */
        val SELECTED_ITEM_VIEW_TYPE: Int = 5257
        val NOTSELECTED_ITEMS_VIEW_TYPE: Int = 70325


        /**
         * The selection survives the swap, so a package in the new list with the same id is drawn
         * selected again.
         */
        fun updateList(newitems: ArrayList<AdvPackage>) {
            list = newitems
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            var viewHolder: RecyclerView.ViewHolder
            val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
            // viewType comes from getItemViewType, and any value other than the selected type gets
            // the unselected layout.
            if (viewType == SELECTED_ITEM_VIEW_TYPE) {
                // attachToRoot is false because RecyclerView attaches the row view to the parent
                // itself.
                val tempview = layoutInflater.inflate(
                    R.layout.item_choose_ads_selected,
                    parent, false
                )
                viewHolder = SelectedAdaptorViewHolder(tempview)

            } else {
                val view = layoutInflater.inflate(
                    R.layout.item_choose_ads_not_selected,
                    parent, false
                )
                viewHolder = NotSelectedAdaptorViewHolder(view)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because onCreateViewHolder built the holder from the same view type.
            if (holder.itemViewType == SELECTED_ITEM_VIEW_TYPE) {
                (holder as SelectedAdaptorViewHolder).bind(list[position], listener)
            } else {

                (holder as NotSelectedAdaptorViewHolder).bind(list[position], listener)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Compares the row's id with selectedPackageId. A package with a null id never equals
         * it, so it is always drawn unselected.
         */
        override fun getItemViewType(position: Int): Int {
            // For example, with selectedPackageId 3 and rows with ids 1, 3 and 4, the types are
            // unselected, selected and unselected.
            return if (list[position].id != selectedPackageId) {
                NOTSELECTED_ITEMS_VIEW_TYPE
            } else {
                SELECTED_ITEM_VIEW_TYPE
            }
        }

        /**
         * The holder is inner so that its click handler can write the adapter's selectedPackageId
         * and call the adapter's notifyDataSetChanged.
         */
        inner class SelectedAdaptorViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            fun bind(item: AdvPackage, listener: (Selection, Int, AdvPackage) -> Unit) {

                itemView.apply {
                    this.findViewById<TextView>(R.id.text_title).text = item.name
                    this.findViewById<TextView>(R.id.text_price).text = item.price
                    this.findViewById<TextView>(R.id.text_detail).text =
                        item.brief
                    // The listener runs before the state changes, so inside the listener
                    // selectedPackageId still holds the previous id. Tapping the row that is
                    // already selected reports it again and redraws with no visible change.
                    setOnClickListener {
                        // A click needs a non-null id, because the id is unwrapped with !! both
                        // here and on the next line.
                        listener(Selection.SELECTED, item.id!!, item)
                        selectedPackageId = item.id!!
                        // The whole list must be redrawn, because the old selected row also has to
                        // switch layouts, and a view type changes only when the row is rebound.
                        this@ChooseAdsPackage.notifyDataSetChanged()
                    }
                    // fit() makes Picasso wait for the ImageView's size before loading, and the
                    // error drawable is shown when the load fails.
                    Picasso.get()
                        .load(item.image ?: "empty")
                        .centerCrop()
                        .fit()
                        .error(R.drawable.main_logo_small)
                        .into(findViewById<ImageView>(R.id.image_item))
                }
            }
        }

        /**
         * This holder binds the same fields and handles clicks the same way as the selected
         * holder; only the inflated layout differs.
         */
        inner class NotSelectedAdaptorViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            fun bind(item: AdvPackage, listener: (Selection, Int, AdvPackage) -> Unit) {

                itemView.apply {
                    this.findViewById<TextView>(R.id.text_title).text = item.name
                    this.findViewById<TextView>(R.id.text_price).text = item.price
                    this.findViewById<TextView>(R.id.text_detail).text =
                        item.brief
                    // A tap makes this row the selection, and the redraw moves it into the
                    // selected layout.
                    setOnClickListener {
                        listener(Selection.SELECTED, item.id!!, item)
                        selectedPackageId = item.id!!
                        this@ChooseAdsPackage.notifyDataSetChanged()
                    }
                    Picasso.get()
                        .load(item.image ?: "empty")
                        .centerCrop()
                        .fit()
                        .error(R.drawable.main_logo_small)
                        .into(findViewById<ImageView>(R.id.image_item))
                }
            }
        }

    }
