/*
 * Shows a list of Method items as MethodView rows in a RecyclerView. The adapter stores four
 * optional click listeners and a showActions flag. Each bind hands a row its item, the flag and
 * the current listeners. The setters only store a listener, so rows bound before a setter call
 * keep the listener they had until they are bound again.
 */
package de.elnovel.pay.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.commons.ClickListener;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.view.MethodView;

import java.util.List;

public class MethodAdapter extends RecyclerView.Adapter<MethodAdapter.MethodViewHolder> {
    /**
     * The list is kept by reference; getItemCount and onBindViewHolder read it at each call.
     */
    private List<Method> methods;
    private ClickListener<Method> onPromoteClick = null;
    private ClickListener<Method> onDeleteClick = null;
    private ClickListener<Method> onItemClick = null;
    private ClickListener<Method> onConsentClick = null;

    /**
     * Set once in the constructor and passed unchanged to every row.
     */
    private boolean showActions;

    public MethodAdapter(List<Method> methods, boolean showActions) {
        this.methods = methods;
        this.showActions = showActions;
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    public void setOnConsentClick(ClickListener<Method> onConsentClick) {
        this.onConsentClick = onConsentClick;
    }

    public void setOnDeleteClick(ClickListener<Method> onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    public void setOnItemClick(ClickListener<Method> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnPromoteClick(ClickListener<Method> onPromoteClick) {
        this.onPromoteClick = onPromoteClick;
    }

    @Override
    public void onBindViewHolder(MethodViewHolder holder, int position) {
        final Method m = methods.get(position);
        holder.methodView.setMethod(m, showActions);
        // All listeners are applied again on each bind, because a recycled row may still hold
        // another item's state. Listeners that were never set are passed on as null.
        holder.methodView.setOnPromoteClick(onPromoteClick);
        holder.methodView.setOnDeleteClick(onDeleteClick);
        holder.methodView.setOnItemClick(onItemClick);
        holder.methodView.setOnConsentClick(onConsentClick);
    }

    @Override
    public MethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MethodView methodView = new MethodView(parent.getContext());
        // Each row spans the parent's width and is as tall as its content.
        methodView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MethodViewHolder(methodView);
    }

    public static class MethodViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept as a MethodView so binding needs no cast of itemView.
         */
        MethodView methodView;
        public MethodViewHolder(MethodView v) {
            super(v);
            methodView = v;
        }
    }
}
