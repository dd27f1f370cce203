/*
 * Binds HomeResponse.Product items into rows that show a logo, name, maximum loan amount, pass
 * count, interest rate and description. Clicking a row reports the category id, product id, this
 * list's position and the row index through ProductStats, then opens ProductDetailActivity with
 * the product id.
 */
package com.garroto.loan.sekolah.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.activity.ProductDetailActivity;
import com.garroto.loan.sekolah.model.HomeResponse;
import com.garroto.loan.sekolah.util.StringUtils;
import com.garroto.loan.sekolah.manage.MyApp;
import com.garroto.loan.sekolah.manage.ProductStats;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeResponse.Product> items;
    private Context context;
    private LayoutInflater inflater;

    private String cateId;
    /**
     * This is the list's own position, supplied by the caller and distinct from a row's adapter
     * position. onBindViewHolder's parameter of the same name shadows it, which is why the click
     * handler writes ProductAdapter.this.position.
     */
    private int position;

    public ProductAdapter(Context context, List<HomeResponse.Product> items, String cateId, int position) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.cateId = cateId;
        this.position = position;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            final HomeResponse.Product product = items.get(position);
            // The row index is copied into a final local so the anonymous listener captures the
            // index as it was at bind time.
            final int index = position;
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            viewHolder.logoView.setImageURI(product.getLogo());
            viewHolder.titleView.setText(StringUtils.getText(product.getName()));
            // loan_amount_max must be a decimal integer string, because parseInt throws
            // NumberFormatException otherwise and the bind fails. The parsed number is formatted,
            // inserted into the string resource and rendered as HTML.
            viewHolder.loanAmountView.setText(StringUtils.getHtmlText(context, context.getString(R.string.loan_amount_max, StringUtils.formatString(Integer.parseInt(StringUtils.getText(product.getLoan_amount_max()))))));
            viewHolder.passView.setText(StringUtils.getHtmlText(context, context.getString(R.string.pass_num, StringUtils.getText(product.getPass_num()))));
            // The "%" is appended to the formatted resource text before the HTML rendering, so it
            // sits after any markup in the resource.
            viewHolder.rateView.setText(StringUtils.getHtmlText(context, context.getString(R.string.rate_interest, StringUtils.getText(product.getRate_interest())) + "%"));
            viewHolder.descriptView.setText(StringUtils.getText(product.getDeclare()));
            // Each bind sets a new listener, which replaces the one left by the item this recycled
            // view showed before.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // report the clicked item before opening its detail page
                    ProductStats.upProductPosition(MyApp.getContext(), cateId, product.getId(), ProductAdapter.this.position, index);
                    context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("productId", product.getId()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout and holder type, so the instanceof check in
        // onBindViewHolder always passes. Passing false for attachToRoot leaves attaching the view
        // to RecyclerView.
        return new ProductViewHolder(inflater.inflate(R.layout.item_list_product, parent, false));
    }


    public static class ProductViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout itemLayout;
        public SimpleDraweeView logoView;
        public TextView titleView;
        public TextView loanAmountView;
        public TextView passView;
        public TextView rateView;
        public TextView descriptView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            logoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_logo);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            loanAmountView = (TextView) itemView.findViewById(R.id.tv_loan_amount);
            passView = (TextView) itemView.findViewById(R.id.tv_pass);
            rateView = (TextView) itemView.findViewById(R.id.tv_rate);
            descriptView = (TextView) itemView.findViewById(R.id.tv_descript);
        }

    }


}
