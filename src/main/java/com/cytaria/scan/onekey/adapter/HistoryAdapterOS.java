/*
 * Binds a list of history entries to RecyclerView rows, each showing a time, an image loaded
 * through Glide and a selection checkbox. The canEdit flag switches between a browsing mode with
 * the checkbox hidden and a selection mode with it shown. Ticking a checkbox writes the choice
 * back into the entry, and only then tells the checkbox listener, so the list itself always holds
 * the current selection. The row click handler is attached only when a listener is already set at
 * bind time. The checkbox listener is looked up when the click happens.
 */
package com.cytaria.scan.onekey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytaria.scan.onekey.R;
import com.cytaria.scan.onekey.bean.HistoryBeanOS;

import java.util.List;

import com.bumptech.glide.Glide;

public class HistoryAdapterOS extends RecyclerView.Adapter {
    public boolean canEdit = true;
    public Context context;
    /**
     * Held by reference, so getItemCount and onBindViewHolder always read the caller's current
     * list contents.
     */
    public List<HistoryBeanOS> mHistoryList;
    public OnCheckBoxClickListener mOnCheckBoxClickListener;
    public OnItemClickListener mOnItemClickListener;

    public interface OnCheckBoxClickListener {
        /**
         * Receives the entry's id, not its row position. The entry has already stored the new
         * checked state by the time this runs.
         */
        void onItemClick(int id, CheckBox checkBox);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public HistoryAdapterOS(Context context, List<HistoryBeanOS> mHistoryList) {
        this.context = context;
        this.mHistoryList = mHistoryList;
    }

    /**
     * Read inside onBindViewHolder, so rows already on screen keep their checkbox visibility until
     * they are bound again.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Set this before rows are bound, because a row bound while it is null gets no click handler.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener mOnCheckBoxClickListener) {
        this.mOnCheckBoxClickListener = mOnCheckBoxClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistorHolder(LayoutInflater.from(this.context).inflate(R.layout.item_history_os, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.mHistoryList.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HistorHolder historHolder = (HistorHolder) holder;
        final HistoryBeanOS historyBeanOS = this.mHistoryList.get(position);
        if (this.mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not one looked up at
                    // click time.
                    HistoryAdapterOS.this.mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // The selection checkbox is only shown when not in the default (canEdit) mode
        if (this.canEdit) {
            historHolder.cb_gouxuan_history.setVisibility(View.GONE);
        } else {
            historHolder.cb_gouxuan_history.setVisibility(View.VISIBLE);
        }
        historHolder.tv_time.setText(historyBeanOS.getTime());
        // An entry with no image clears the image a recycled row may still show.
        if (!TextUtils.isEmpty(historyBeanOS.getImageUrl())) {
            Glide.with(this.context).load(historyBeanOS.getImageUrl()).into(historHolder.iv_image);
        } else {
            Glide.with(this.context).clear(historHolder.iv_image);
        }
        // Restores the saved selection, because a recycled row's checkbox still carries the
        // previous entry's state.
        historHolder.cb_gouxuan_history.setChecked(historyBeanOS.isSelected());
        historHolder.cb_gouxuan_history.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // A checkbox toggles itself before onClick runs, so isChecked already returns the
                // new state stored here.
                historyBeanOS.setSelected(historHolder.cb_gouxuan_history.isChecked());
                if (HistoryAdapterOS.this.mOnCheckBoxClickListener != null) {
                    HistoryAdapterOS.this.mOnCheckBoxClickListener.onItemClick(historyBeanOS.getId(), historHolder.cb_gouxuan_history);
                }
            }
        });
    }

    /**
     * Finds the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class HistorHolder extends RecyclerView.ViewHolder {
        public CheckBox cb_gouxuan_history;
        public ImageView iv_image;
        public TextView tv_time;

        public HistorHolder(View itemView) {
            super(itemView);
            this.cb_gouxuan_history = itemView.findViewById(R.id.cb_gouxuan_history);
            this.iv_image = itemView.findViewById(R.id.iv_image);
            this.tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
