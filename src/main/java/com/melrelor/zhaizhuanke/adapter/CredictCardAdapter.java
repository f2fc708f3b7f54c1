/*
 * Maps list positions to two view types, a header at position 0 and card rows everywhere else, and
 * builds a holder for each type by inflating that type's layout. Each holder looks up its child
 * views once in its constructor, so binding code can reach them through public fields.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

public class CredictCardAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the two
     * values must stay distinct.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, so position 0 gives TYPE_HEAD and positions 1, 2,
        // 3 and on give TYPE_CONTENT.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_CONTENT;
        }
    }

    public CredictCardAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The second argument is the view type chosen by getItemViewType, not a position.
        if (i == TYPE_HEAD) {
            // With attachToRoot false the parent's layout params still apply, while adding the
            // view is left to RecyclerView.
            View infalte = mInflater.inflate(R.layout.credictcard_head_lay, viewGroup, false);
            return new CardHeadViewHolder(infalte);
        } else if (i == TYPE_CONTENT) {
            View infalte = mInflater.inflate(R.layout.credictcard_item_lay, viewGroup, false);
            return new CredictCardViewHolder(infalte);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holds the header's two text views, found by id in the inflated header layout.
     */
    public class CardHeadViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_credict_tag1;
        public TextView tv_credict_tips1;

        public CardHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_credict_tag1 = itemView.findViewById(R.id.tv_credict_tag1);
            tv_credict_tips1 = itemView.findViewById(R.id.tv_credict_tips1);
        }
    }

    /**
     * Caches the card row's image, name, two tip lines and apply button so binding does not repeat
     * findViewById calls.
     */
    public class CredictCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView im_credictcard;
        public TextView tv_credictcardname;
        public TextView tv_credictcardtips1;
        public TextView tv_credictcardtips2;
        public Button bt_apply;

        public CredictCardViewHolder(@NonNull View itemView) {
            super(itemView);
            im_credictcard = itemView.findViewById(R.id.im_credictcard);
            tv_credictcardname = itemView.findViewById(R.id.tv_credictcardname);
            tv_credictcardtips1 = itemView.findViewById(R.id.tv_credictcardtips1);
            tv_credictcardtips2 = itemView.findViewById(R.id.tv_credictcardtips2);
            bt_apply = itemView.findViewById(R.id.bt_apply);
        }
    }
}
