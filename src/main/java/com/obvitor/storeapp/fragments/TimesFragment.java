/*
 * Lists the time slots of one shipping method in a RecyclerView. The method arrives as JSON in the
 * "shippingMethodModel" argument, and the adapter is given that same object, so changes to its
 * selection flags show up after a notify. The fragment also registers a refresh listener on its
 * host, which must be a ProductShoppingCartActivity, or the cast throws. When the activity reports
 * a different day, every slot here is unselected.
 */
package com.obvitor.storeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.adapters.TimeSpanListAdapter;
import com.obvitor.storeapp.model.ShippingMethodModel;

public class TimesFragment extends Fragment {

    View view;
    RecyclerView list_times;
    ShippingMethodModel shippingMethodModel = new ShippingMethodModel();
    TimeSpanListAdapter timeSpanListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default instance from the field initializer. If the argument is missing, or
        // the JSON does not match, this fails or leaves the field null.
        shippingMethodModel = new Gson().fromJson(getArguments().getString("shippingMethodModel"), ShippingMethodModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_times, container, false);
        list_times = view.findViewById(R.id.list_times);

        timeSpanListAdapter = new TimeSpanListAdapter(shippingMethodModel,getContext(), getActivity());
        list_times.setAdapter(timeSpanListAdapter);
        list_times.setLayoutManager(new LinearLayoutManager(getContext()));

        ((ProductShoppingCartActivity)getActivity()).setFragmentRefreshListener(new ProductShoppingCartActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh(int day) {
               // another day was chosen: clear the selections of this one
               if (day != shippingMethodModel.getTimes().get(0).getDay()) {
                   // Compares against the first slot only, so this relies on all slots sharing one
                   // day and on the list not being empty, since get(0) on an empty list throws.
                   // Example: the slots are for day 3; onRefresh(5) clears them all, while
                   // onRefresh(3) leaves them untouched.
                   for (int i = 0; i < shippingMethodModel.getTimes().size(); i++) {
                       shippingMethodModel.getTimes().get(i).setSelected(false);
                   }
                   // Needed because the adapter reads the same model object; without it the list
                   // would keep showing the old selections.
                   timeSpanListAdapter.notifyDataSetChanged();
               }
            }
        });

        return view;
    }
}
