/*
 * Backs a RecyclerView grid of TV channels, one logo per cell. The holder finds the image view
 * once, and each bind sets the logo and a click handler. A tap reaches the listener, when set,
 * with the cell's current adapter position, which the caller maps back to a channel.
 */
package com.jalmeto.tust.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.TVData;

import java.util.List;

/**
 * Channel grid of 科大TV: one logo per cell; a tap reports the cell's position.
 */
public class TVRecycerAdapter extends RecyclerView.Adapter<TVRecycerAdapter.ViewHolder> {
    /**
     * The caller's channels; cell i shows element i.
     */
    private List<TVData> listDatas;
    /**
     * Null until set; taps do nothing until then.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TVRecycerAdapter(List<TVData> listDatas) {
        this.listDatas = listDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_tv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The logo is a drawable resource id from the channel entry.
        holder.img.setImageResource(listDatas.get(position).getImg());
        // Rebinding a cell replaces its click handler, so it always reports the cell's current
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the tap happens, not when the cell was bound;
                    // during a removal it may be RecyclerView.NO_POSITION (-1).
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = ButterKnife.findById(itemView, R.id.img);
        }
    }
}
