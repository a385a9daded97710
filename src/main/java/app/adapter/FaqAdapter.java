/*
 * Shows a flat FAQ list in which header items (view type 1) collapse and expand the non-header
 * items that follow them. items is the one list the adapter displays, and clicks edit it in place.
 * Collapsing moves a header's following children out of items into that header's children list.
 * Expanding puts them back and sets children to null again, so a header whose children is null is
 * treated as expanded.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FaqItem;

import com.taldatra.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list object, not a copy, so header clicks change the caller's list too.
     */
    private List<FaqItem> items;

    public FaqAdapter(List<FaqItem> items){
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        FaqItem item = items.get(position);
        if(item.header)
            return 1;
        else
            return 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaqItem item = items.get(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                final ParentViewHolder parent = (ParentViewHolder) holder;
                parent.item = item;
                parent.titleView.setText(item.text);

                // Expanded headers (children null) show arrow_up and collapsed ones show
                // down_arrow, matching what the click handler sets.
                if(item.children == null)
                    parent.arrowView.setImageResource(R.drawable.arrow_up);
                else
                    parent.arrowView.setImageResource(R.drawable.down_arrow);

                // A new listener is attached on each bind and replaces the previous one on a
                // recycled row.
                parent.headerRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean firstTime = (item.children == null);
                        if(firstTime)
                        {
                            item.children = new ArrayList<>();
                            // The index is looked up at click time, not taken from the bound
                            // position, because earlier collapses or expansions may have shifted
                            // this header.
                            int pos = items.indexOf(parent.item);
                            int start = pos + 1;
                            int count = 0;
                            // Removal stops at the next header or at the end of the list. Example:
                            // with items [H1, a, b, H2], a click on H1 gives pos 0, moves a and b
                            // into H1.children, leaves [H1, H2] and reports 2 rows removed
                            // starting at 1.
                            while(items.size() > start && !items.get(start).header)
                            {
                                item.children.add(items.remove(start));
                                count++;
                            }

                            // Items are removed first and the RecyclerView is told once
                            // afterwards, so its row count matches items when it next asks.
                            notifyItemRangeRemoved(pos + 1, count);
                            parent.arrowView.setImageResource(R.drawable.down_arrow);
                        }
                        else
                        {
                            int pos = items.indexOf(parent.item);
                            int index = pos + 1;
                            // Children go back in their stored order right after the header; index
                            // ends at pos + 1 + n, so the count reported is n.
                            for(FaqItem i : item.children)
                            {
                                items.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            parent.arrowView.setImageResource(R.drawable.arrow_up);
                            // Clearing children marks the header expanded again. A header with no
                            // following children stores an empty list on collapse, and expanding
                            // it inserts 0 rows.
                            item.children = null;
                        }
                    }
                });
                break;
            case 2:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                // Child rows only show their text and have no click handling.
                childViewHolder.childTextView.setText(items.get(position).text);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than 1 or 2, and getItemViewType produces only
        // those two.
        RecyclerView.ViewHolder ret = null;
        LayoutInflater prefInflater = null;
        View view = null;
        switch (viewType) {
            case 1:
                prefInflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = prefInflater.inflate(R.layout.layout_faq_parent_listrow, parent, false);
                ret = new ParentViewHolder(view);
                break;
            case 2:
                prefInflater = (LayoutInflater) parent.getContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = prefInflater.inflate(R.layout.layout_faq_child_listrow, parent, false);
                ret = new ChildViewHolder(view);
                break;
        }

        return ret;
    }

    private static class ParentViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public LinearLayout headerRow;
        public ImageView arrowView;
        /**
         * The header last bound to this row, which its click listener uses to find the header's
         * current index.
         */
        public FaqItem item;

        public ParentViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvFaqParentRow);
            headerRow = (LinearLayout) view.findViewById(R.id.llHeaderRow);
            arrowView =(ImageView) view.findViewById(R.id.ivUpDownArrow);
        }
    }

    private static class ChildViewHolder extends RecyclerView.ViewHolder {

        public TextView childTextView;

        public ChildViewHolder(View view) {
            super(view);
            childTextView = (TextView) view.findViewById(R.id.tvFaqChildRow);
        }
    }


}
