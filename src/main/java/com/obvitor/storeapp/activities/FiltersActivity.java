/*
 * Lets the user narrow one product group by kind, maker, price range, stock availability and
 * server-defined spec groups, then returns the choice to the caller as JSON. onCreate either
 * downloads the group's filter definitions, or restores a list saved in AppController when that
 * list belongs to the same GroupId. modelList is the shared state: the left list shows its groups,
 * and onSelect shows either the chosen group's items through fill_list or the two price fields.
 * The item adapter reports selection changes back through onListUpdate. Pressing the filter button
 * first snapshots modelList into AppController, then either corrects an out-of-range price or
 * builds a FilterModel and finishes with RESULT_OK.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.TechncalSpecSelectedAdapter;
import com.obvitor.storeapp.adapters.TechnicalSpecAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.FilterModel;
import com.obvitor.storeapp.model.KindModel;
import com.obvitor.storeapp.model.MarkModel;
import com.obvitor.storeapp.model.SelectedFilterModel;
import com.obvitor.storeapp.model.TechnicalSpecMadel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the callback target for both filter adapters. onSelect and onListUpdate hold the
 * logic, while onDeSelect and onIncreaseOrDecrease are left empty.
 */
public class FiltersActivity extends AppCompatActivity implements TechnicalSpecAdapter.ShowSelectedFilter, TechncalSpecSelectedAdapter.SelectedFilterFunctions {

    Toolbar toolbar;
    TextView toolbar_filter_title;
    ImageView btn_filter_close;
    Button btn_do_filter;
    RecyclerView list_filters,list_filter_select;
    SearchView searchview_filters;
    LinearLayout lin_clear_selected_filters, lin_check_existance;
    ImageView img_clear_selected_filters;
    Switch switch_check_existance;
    TextView lbl_clear_selected_filters, lbl_check_existance;
    LinearLayoutManager layoutManager;
    CrystalRangeSeekbar rangeSeekbar;
    TechnicalSpecAdapter technicalSpecAdapter;
    TechncalSpecSelectedAdapter techncalSpecSelectedAdapter;
    /**
     * Ordered filter groups shown in the left list; the positions passed to onSelect, fill_list
     * and onListUpdate index into it. After a download the order is kind group, maker group, price
     * entry, then server spec groups, and each of the first three appears only when present.
     */
    ArrayList<TechnicalSpecMadel> modelList = new ArrayList<>();
    /**
     * Items of the group shown in the right-hand list, set from modelList.get(position).getItems()
     * before each fill_list call.
     */
    ArrayList<SelectedFilterModel> selected_modelList = new ArrayList<>();
    ArrayList<KindModel> kindList = new ArrayList<>();
    ArrayList<MarkModel> MarkList = new ArrayList<>();
    /**
     * GroupId comes from the launching intent. min_cost and max_cost are the server's price
     * bounds. return_min_cost and return_max_cost are the user's chosen range, which goes into the
     * returned FilterModel.
     */
    int GroupId,min_cost,max_cost,return_min_cost,return_max_cost;
    String app_saved_filter;
    RelativeLayout rlt_price;
    TextView lbl_minprice,lbl_maxprice;
    boolean availability = false;
    EditText edt_min,edt_max;
    /**
     * Records whether modelList has already been snapshotted into AppController.saved_filter
     * during this visit, so a second press of the filter button after a price correction does not
     * take the snapshot again.
     */
    boolean is_added = false;
    boolean price_saved = false;
    TextView lbl_from,lbl_to;
    boolean max_change = false;
    boolean min_change = false;
    LinearLayout lin_from,lin_to;
    TextView lbl_warning;
    /**
     * Index of the price entry in modelList, recorded when onSelect shows it; the price
     * corrections in the filter button reuse it to redraw the price fields.
     */
    int price_position;
    TextView lbl_from_vahed,lbl_to_vahed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        toolbar = findViewById(R.id.toolbar);
        toolbar_filter_title = findViewById(R.id.toolbar_filter_title);
        btn_filter_close = findViewById(R.id.btn_filter_close);
        btn_do_filter = findViewById(R.id.btn_do_filter);
        list_filters=(RecyclerView)findViewById(R.id.list_filters);
        searchview_filters=(SearchView)findViewById(R.id.searchview_filters);
        list_filter_select=(RecyclerView)findViewById(R.id.list_filter_select);
        lin_clear_selected_filters=findViewById(R.id.lin_clear_selected_filters);
        img_clear_selected_filters=findViewById(R.id.img_clear_selected_filters);
        lbl_clear_selected_filters=findViewById(R.id.lbl_clear_selected_filters);
        lin_check_existance=findViewById(R.id.lin_check_existance);
        lbl_check_existance=findViewById(R.id.lbl_check_existance);
        switch_check_existance=findViewById(R.id.switch_check_existance);
        rangeSeekbar=findViewById(R.id.rangeSeekbar);
        rlt_price=findViewById(R.id.rlt_price);
        lbl_minprice=findViewById(R.id.lbl_minprice);
        lbl_maxprice=findViewById(R.id.lbl_maxprice);
        edt_min=findViewById(R.id.edt_min);
        edt_max=findViewById(R.id.edt_max);
        lbl_from=findViewById(R.id.lbl_from);
        lbl_to=findViewById(R.id.lbl_to);
        lin_from=findViewById(R.id.lin_from);
        lin_to=findViewById(R.id.lin_to);
        lbl_warning=findViewById(R.id.lbl_warning);
        lbl_from_vahed=(TextView)findViewById(R.id.lbl_from_vahed);
        lbl_to_vahed=(TextView)findViewById(R.id.lbl_to_vahed);

        lbl_from.setTypeface(AppController.Fontiran);
        lbl_to.setTypeface(AppController.Fontiran);
        lbl_warning.setTypeface(AppController.Fontiran);
        lbl_from_vahed.setTypeface(AppController.Fontiran);
        lbl_to_vahed.setTypeface(AppController.Fontiran);

        edt_min.setTypeface(AppController.Fontiran);
        edt_max.setTypeface(AppController.Fontiran);

        // GroupId stays 0 when the activity is started without extras.
        Bundle extras=getIntent().getExtras();
        if (extras!=null)
        {
            GroupId=extras.getInt(Constants.GROUP_ID);
        }


        // Fonts and listeners are set up before the filter data is downloaded or restored below.
        intialView();
        BindViewControl();


        // Fresh definitions are downloaded when nothing is saved or the saved list belongs to
        // another group; the saved list and availability flag are reset for this group.
        if (AppController.saved_filter.size()<=0 || AppController.saved_filter_group!=GroupId)
        {
            downloadTechnicalSpec();
            AppController.saved_filter=new ArrayList<>();
            AppController.saved_availability=false;
            is_added=false;
        }
        else {
            // Restore path. saved_filter holds at least one group here, so modelList.get(0) below
            // has an element. The saved list becomes modelList and the static reference is
            // replaced by an empty list, so it is saved again only when the filter button is
            // pressed.
            Snippets.showFade(findViewById(R.id.progressBar),false,500);
            modelList=AppController.saved_filter;
            AppController.saved_filter=new ArrayList<>();
            list_filters.setHasFixedSize(true);
            layoutManager=new LinearLayoutManager(this);
            list_filters.setLayoutManager(layoutManager);
            technicalSpecAdapter=new TechnicalSpecAdapter(modelList,FiltersActivity.this);
            list_filters.setAdapter(technicalSpecAdapter);
            // The first group is shown by default. selected_modelList must be set before
            // fill_list, which builds its adapter from it.
            selected_modelList=modelList.get(0).getItems();
            fill_list(0);
            // Bounds and the last chosen range come from the static AppController fields written
            // by the previous download and by the price text watchers.
            rangeSeekbar.setMinValue(AppController.min_price);
            rangeSeekbar.setMaxValue(AppController.max_price);

            rangeSeekbar.setMinStartValue(AppController.current_min_price);
            rangeSeekbar.setMaxStartValue(AppController.current_max_price);

            lbl_minprice.setText(String.valueOf(AppController.current_min_price));
            lbl_maxprice.setText(String.valueOf(AppController.current_max_price));
            min_cost=AppController.min_price;
            max_cost=AppController.max_price;
            return_max_cost=AppController.current_max_price;
            return_min_cost=AppController.current_min_price;
            price_saved=true;
            is_added=false;
            // The switch listener is already bound, so when the value changes, setChecked here
            // also writes availability and saved_availability; the next line then sets
            // availability to the same value.
            switch_check_existance.setChecked(AppController.saved_availability);
            availability=AppController.saved_availability;

        }

        AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
    }

    /**
     * Shows the items of group position in the right-hand list and passes the group's stored
     * selection count to the adapter. Each call also rebinds the clear control to this position,
     * so clearing acts on the group shown by the latest call.
     */
    public void fill_list(final int position) {
        LinearLayoutManager manager=new LinearLayoutManager(this);
        list_filter_select.setLayoutManager(manager);
        techncalSpecSelectedAdapter=new TechncalSpecSelectedAdapter(selected_modelList,FiltersActivity.this,position,modelList.get(position).getNumberOfSelection());
        list_filter_select.setAdapter(techncalSpecSelectedAdapter);

        lin_clear_selected_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing zeroes the group's selection count, refreshes the left list and
                // unselects every item. The right-hand list ends up with a fresh adapter and a
                // count of 0.
                modelList.get(position).setNumberOfSelection(0);
                technicalSpecAdapter.notifyDataSetChanged();

                for (int i=0;i<selected_modelList.size();i++)
                {
                    selected_modelList.get(i).setSelected(false);
                    techncalSpecSelectedAdapter=new TechncalSpecSelectedAdapter(selected_modelList,FiltersActivity.this,position,0);
                    list_filter_select.setAdapter(techncalSpecSelectedAdapter);
                }
            }
        });
    }

    /**
     * Applies AppController.Fontiran to the toolbar title, the filter button and the labels.
     */
    public void intialView() {
        toolbar_filter_title.setTypeface(AppController.Fontiran);
        btn_do_filter.setTypeface(AppController.Fontiran);
        lbl_clear_selected_filters.setTypeface(AppController.Fontiran);
        lbl_check_existance.setTypeface(AppController.Fontiran);
        lbl_minprice.setTypeface(AppController.Fontiran);
        lbl_maxprice.setTypeface(AppController.Fontiran);
    }

    /**
     * Binds the close button, the filter button and the availability switch; the close button
     * finishes without setting a result.
     */
    public void BindViewControl() {
        btn_filter_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_do_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Gson round trip turns modelList into JSON and back, so
                // AppController.saved_filter gets its own objects, separate from the modelList
                // that the submit branch below trims. The snapshot is keyed by GroupId, so
                // onCreate restores it only for the same group.
                if (!is_added)
                {
                    Gson gson=new Gson();
                    app_saved_filter=gson.toJson(modelList);

                    final Type filterListType = new TypeToken<ArrayList<TechnicalSpecMadel>>() {}.getType();
                    AppController.saved_filter=gson.fromJson(app_saved_filter, filterListType);
                    AppController.saved_filter_group=GroupId;
                    is_added=true;
                }

                // Price checks run in order, and at most one correction is applied per press. Each
                // correction rewrites a field, reopens the price entry through onSelect and shows
                // a toast, and the activity stays open for another press. Example with bounds 1000
                // to 5000: a range of 6000 to 5000 passes the first two checks and hits the third,
                // which sets the minimum to 5000. A range of 4000 to 2000 reaches the swap branch
                // and becomes 2000 to 4000.
                if (return_min_cost<min_cost)
                {
                    return_min_cost=min_cost;
                    edt_min.setText(""+min_cost);
                    onSelect(price_position);
                    technicalSpecAdapter.setSelectedPosition((price_position));
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"حداقل مقدار ممکن برای شما انتخاب شده است",Toast.LENGTH_LONG).show();
                }
                else if (return_max_cost>max_cost)
                {
                    return_max_cost=max_cost;
                    edt_max.setText(""+max_cost);
                    onSelect(price_position);
                    technicalSpecAdapter.setSelectedPosition((price_position));
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"حداکثر مقدار ممکن برای شما انتخاب شده است",Toast.LENGTH_LONG).show();
                }
                else if(return_min_cost>max_cost)
                {
                    return_min_cost=max_cost;
                    edt_min.setText(""+max_cost);
                    onSelect(price_position);
                    technicalSpecAdapter.setSelectedPosition((price_position));
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"حداکثر مقدار ممکن برای شما انتخاب شده است",Toast.LENGTH_LONG).show();

                }
                else if (return_max_cost<min_cost)
                {
                    return_max_cost=min_cost;
                    edt_max.setText(""+min_cost);
                    onSelect(price_position);
                    technicalSpecAdapter.setSelectedPosition((price_position));
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"حداقل مقدار ممکن برای شما انتخاب شده است",Toast.LENGTH_LONG).show();
                }
                else if (return_max_cost<return_min_cost)
                {
                    int temp=return_max_cost;
                    return_max_cost=return_min_cost;
                    return_min_cost=temp;
                    edt_max.setText(""+return_max_cost);
                    edt_min.setText(""+return_min_cost);
                    onSelect(price_position);
                    technicalSpecAdapter.setSelectedPosition((price_position));
                    technicalSpecAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"حداقل مقدار باید از حداکثر مقدار کوچک تر باشد",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Every check passed, so the result is built. The kind and maker groups become
                    // KindModel and MarkModel lists of selected items, the price entry is dropped,
                    // and the remaining spec groups keep only their selected items.
                    FilterModel model=new FilterModel();
                    ArrayList<TechnicalSpecMadel> TechnicalSpec=new ArrayList<>();
                    TechnicalSpecMadel kindTechnical=new TechnicalSpecMadel();
                    TechnicalSpecMadel markTechnical=new TechnicalSpecMadel();
                    ArrayList<KindModel> kindList=new ArrayList<>();
                    ArrayList<MarkModel> markList=new ArrayList<>();
                    // specList refers to the modelList object itself, so the removals and trims
                    // below also change the list the activity holds; the snapshot taken above is a
                    // separate copy.
                    ArrayList<TechnicalSpecMadel> specList=modelList;

                    // Groups are matched by the giName values that downloadTechnicalSpec gave
                    // them. After a removal, the next group shifts into index i, which is why the
                    // maker and price checks look at the same i again, matching the kind, maker,
                    // price order of a download.
                    for (int i=0;i<specList.size();i++)
                    {
                        if (specList.get(i).getGiName().equals("نوع"))
                        {
                            TechnicalSpecMadel technicalSpecMadel=specList.get(i);
                            for (int j=0;j<technicalSpecMadel.getItems().size();j++)
                            {
                                KindModel kind=new KindModel();
                                // Only selected items are copied; the KindModel created for an
                                // unselected item is discarded.
                                if (technicalSpecMadel.getItems().get(j).isSelected())
                                {
                                    kind.setkId(technicalSpecMadel.getItems().get(j).getkId());
                                    kind.setkTitle(technicalSpecMadel.getItems().get(j).getTitle());
                                    kind.setSelected(technicalSpecMadel.getItems().get(j).isSelected());
                                    kindList.add(kind);
                                }

                            }
                            specList.remove(i);
                        }

                        // The bound check covers the case where removing the kind group left
                        // nothing at index i.
                        if (i<specList.size() && specList.get(i).getGiName().equals("سازنده"))
                        {
                            TechnicalSpecMadel technicalSpecMadel=specList.get(i);
                            for (int j=0;j<technicalSpecMadel.getItems().size();j++)
                            {
                                MarkModel mark=new MarkModel();
                                if (technicalSpecMadel.getItems().get(j).isSelected())
                                {
                                    mark.setMarkID(technicalSpecMadel.getItems().get(j).getkId());
                                    mark.setMarkName(technicalSpecMadel.getItems().get(j).getTitle());
                                    mark.setSelected(technicalSpecMadel.getItems().get(j).isSelected());
                                    markList.add(mark);
                                }

                            }
                            specList.remove(i);
                        }

                        // Drops the price entry, which was created without items; the price
                        // travels in the min and max cost fields instead.
                        if (specList.size()>0) {
                            if (specList.get(i).getGiName().equals("قیمت")) {
                                specList.remove(i);
                            }
                        }
                    }

                    for (int i=0;i<specList.size();i++)
                    {
                        ArrayList<SelectedFilterModel> selectedFilterModelList=specList.get(i).getItems();
                        // Unselected items are removed in place, and j steps back after each
                        // removal so the item that shifts into index j is checked too. Example:
                        // items selected, unselected, unselected, selected end up as the first and
                        // last only.
                        for (int j=0;j<selectedFilterModelList.size();j++)
                        {
                            if (!((selectedFilterModelList.get(j)).isSelected()))
                            {
                                (specList.get(i)).getItems().remove(j);

                                j--;
                            }
                        }
                    }


                    // The returned cost range is the user's range after the checks above, and
                    // availability comes from the switch.
                    model.setMinCost(return_min_cost);
                    model.setMaxCost(return_max_cost);
                    model.setAvailable(availability);
                    model.setKindList(kindList);
                    model.setMarklist(markList);
                    model.setSpecList(specList);

                    // The caller receives the whole FilterModel as JSON under the returnmodel
                    // extra.
                    Gson gson=new Gson();
                    String returnData=gson.toJson(model);
                    Intent intent=new Intent();
                    intent.putExtra("returnmodel",returnData);
                    setResult(RESULT_OK,intent);
                    finish();
                }


            }
        });

        // Both branches store the same value as isChecked. The static copy lets a later visit to
        // the same group restore the switch in onCreate.
        switch_check_existance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    availability=isChecked;
                    AppController.saved_availability=true;
                }
                else{
                    availability=false;
                    AppController.saved_availability=false;
                }

            }
        });

    }

    /**
     * Requests the group's filter definitions with GET and builds modelList from them. The request
     * is queued only when Snippets.isOnline reports a connection; otherwise its error listener
     * runs at once, so offline and network failures both end at the same retry snackbar.
     */
    public void downloadTechnicalSpec() {
        // GroupId is appended as the gid query parameter to the configured filter URL.
        String url=Constants.TECHNICAL_SPEC_FILTER+"&gid="+GroupId;

        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                FeedBackModel<FilterModel> feedbackModel = null;


                Gson gson = new Gson(); //In response we get json string from server so first convert json string to object
                Type type = new TypeToken<FeedBackModel<FilterModel>>() {}.getType(); //Create the type the json string is parsed into
                // A body Gson cannot parse, or a status other than 1, leaves the screen unchanged,
                // including the visible progress bar.
                try {
                    feedbackModel = gson.fromJson(response, type); //finally we got our server response in feedbackModel object
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }

                if (feedbackModel != null) {
                    if (feedbackModel.getStatus() == 1) {
                        Snippets.showFade(findViewById(R.id.progressBar),false,500);
                        modelList=new ArrayList<>();

                        // Kind entries are converted to SelectedFilterModel so the kind group has
                        // the same item type as spec groups; each keeps its selected flag from the
                        // server.
                        ArrayList<SelectedFilterModel> kindList=new ArrayList<>();
                        if (feedbackModel.getValue().getKindList().size()>0)
                        {
                            for (int i=0;i<feedbackModel.getValue().getKindList().size();i++)
                            {
                                SelectedFilterModel kindTechnical=new SelectedFilterModel();
                                kindTechnical.setSelected(feedbackModel.getValue().getKindList().get(i).isSelected());
                                kindTechnical.setTitle(feedbackModel.getValue().getKindList().get(i).getkTitle());
                                kindTechnical.setkId(feedbackModel.getValue().getKindList().get(i).getkId());
                                kindList.add(kindTechnical);
                            }

                        }

                        TechnicalSpecMadel specMadel=new TechnicalSpecMadel();
                        specMadel.setItems(kindList);
                        specMadel.setGiName("نوع");
                        // An empty kind list adds no group, so the group at index 0 depends on
                        // which lists the server filled.
                        if (specMadel.getItems().size()>0)
                        {
                            modelList.add(specMadel);
                        }

                        ArrayList<SelectedFilterModel> markList=new ArrayList<>();
                        if (feedbackModel.getValue().getMarklist().size()>0)
                        {
                            for (int i=0;i<feedbackModel.getValue().getMarklist().size();i++)
                            {
                                SelectedFilterModel markItem=new SelectedFilterModel();
                                markItem.setSelected(feedbackModel.getValue().getMarklist().get(i).isSelected());
                                markItem.setTitle(feedbackModel.getValue().getMarklist().get(i).getMarkName());
                                markItem.setkId(feedbackModel.getValue().getMarklist().get(i).getMarkID());
                                markList.add(markItem);

                            }

                        }

                        TechnicalSpecMadel markSpec=new TechnicalSpecMadel();
                        markSpec.setItems(markList);
                        markSpec.setGiName("سازنده");
                        if (markSpec.getItems().size()>0)
                        {
                            modelList.add(markSpec);
                        }

                        TechnicalSpecMadel priceSpec=new TechnicalSpecMadel();
                        priceSpec.setGiName("قیمت");
                        // The price entry is added only when the server's maximum cost is above 0.
                        // It carries just the giName, which onSelect uses to show the price
                        // fields.
                        if (feedbackModel.getValue().getMaxCost()>0)
                        {
                            modelList.add(priceSpec);
                        }


                        // Server spec groups follow the built-in entries, in server order.
                        for (int i=0;i<feedbackModel.getValue().getSpecList().size();i++)
                        {
                            modelList.add(feedbackModel.getValue().getSpecList().get(i));
                        }


                        list_filters.setHasFixedSize(true);
                        layoutManager=new LinearLayoutManager(FiltersActivity.this);
                        list_filters.setLayoutManager(layoutManager);

                        technicalSpecAdapter=new TechnicalSpecAdapter(modelList,FiltersActivity.this);
                        list_filters.setAdapter(technicalSpecAdapter);

                        // With no groups at all, a warning dialog is shown, and confirming it
                        // closes the activity.
                        if (modelList.size()<=0)
                        {
                            SweetAlertDialog pDialog = new SweetAlertDialog(FiltersActivity.this, SweetAlertDialog.WARNING_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("");
                            pDialog.setContentText("مشخصه ای برای فیلتر کردن نیست");
                            pDialog.setConfirmText("بستن");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    pDialog.hide();
                                    finish();
                                }
                            });
                            pDialog.setCancelable(true);
                            pDialog.show();
                        }

                        // The first group is shown only when one exists, since fill_list reads
                        // modelList.get(position).
                        if (modelList.size()>0)
                        {
                            selected_modelList=modelList.get(0).getItems();
                            fill_list(0);
                        }

                        // Bounds are set whether or not a price entry was added. The chosen range
                        // starts as the full range and is mirrored into AppController so a later
                        // visit can restore it.
                        min_cost=feedbackModel.getValue().getMinCost();
                        max_cost=feedbackModel.getValue().getMaxCost();
                        return_min_cost=feedbackModel.getValue().getMinCost();
                        return_max_cost=feedbackModel.getValue().getMaxCost();

                        AppController.max_price=feedbackModel.getValue().getMaxCost();
                        AppController.min_price=feedbackModel.getValue().getMinCost();
                        AppController.current_max_price=feedbackModel.getValue().getMaxCost();
                        AppController.current_min_price=feedbackModel.getValue().getMinCost();

                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure hides the progress bar and shows an indefinite snackbar whose retry
                // action runs the whole download again.
                Snippets.showFade(findViewById(R.id.progressBar),false,500);
                Snackbar snackbar =
                        Snackbar.make(
                                findViewById(R.id.rootLayout),
                                getString(R.string.connection_error),
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        downloadTechnicalSpec();
                                    }
                                });
                snackbar.setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();

            }
        });
        // The timeout comes from Constants, with 1 retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,1,1));

        if (Snippets.isOnline(this))
        {
            AppController.getInstance().addToRequestQueue(request,"request");
        }
        else
        {
            request.deliverError(new VolleyError()); // offline: the failed request's message and retry
        }

    }

    @Override
    public void onSelect(final int price_position) {

        if(!(modelList.get(price_position).getGiName().equals("قیمت")))
        {
            lin_clear_selected_filters.setVisibility(View.VISIBLE);
            list_filter_select.setVisibility(View.VISIBLE);
            rlt_price.setVisibility(View.GONE);
            rangeSeekbar.setVisibility(View.GONE);
            lin_from.setVisibility(View.GONE);
            lin_to.setVisibility(View.GONE);
            lbl_warning.setVisibility(View.GONE);
            selected_modelList=modelList.get(price_position).getItems();
            fill_list(price_position);
        }
        else if (modelList.get(price_position).getGiName().equals("قیمت"))
        {
            this.price_position=price_position;
            lbl_warning.setVisibility(View.VISIBLE);
            lbl_warning.setText("قیمت انتخابی شما می تواند بین "+min_cost+" تا "+max_cost+" تومان باشد");
            lin_clear_selected_filters.setVisibility(View.INVISIBLE);
            list_filter_select.setVisibility(View.INVISIBLE);

            lin_from.setVisibility(View.VISIBLE);
            lin_to.setVisibility(View.VISIBLE);

            // A zero on either side resets both sides, so a range still at 0 opens as min_cost to
            // max_cost.
            if (return_min_cost == 0 || return_max_cost ==0) {
                return_min_cost = min_cost;
                return_max_cost = max_cost;
            }
            // Locale.US fixes the grouping separator to a comma, which the watchers strip before
            // parsing. Example: 1234567 shows as 1,234,567.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String formattedString = formatter.format(return_max_cost);
            String formatted_min = formatter.format(return_min_cost);

            edt_min.setText(formatted_min);
            // The cursor is moved to the end after each setText.
            edt_min.setSelection(edt_min.getText().length());
            edt_max.setText(formattedString);
            edt_max.setSelection(edt_max.getText().length());

            edt_max.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher detaches itself while it rewrites the field, because setText
                    // would otherwise call afterTextChanged again from inside itself. It
                    // reattaches at the end, including after a parse failure.
                    edt_max.removeTextChangedListener(this);
                    try {
                        String cleanString = s.toString();
                        if (cleanString.contains(","))
                            cleanString = cleanString.replaceAll(",", "");

                        // Example: typing a digit into 12,345 gives 12,3456, which is cleaned to
                        // 123456 and shown as 123,456. Empty or non-numeric text throws
                        // NumberFormatException, so the field stays as typed and return_max_cost
                        // keeps its previous value.
                        long parsed = Long.parseLong(cleanString);
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(parsed);

                        edt_max.setText(formattedString);
                        edt_max.setSelection(edt_max.getText().length());

                        if ((edt_max.getText().toString()).equals("") || (edt_max.getText().toString()) == null) {
                            return_max_cost=0;
                        }
                        else {
                            // A value that fits a long but not an int is shown formatted, then
                            // fails here and leaves return_max_cost unchanged.
                            return_max_cost=Integer.parseInt(cleanString);
                        }
                        // Mirrors the value so a later visit to the same group starts from it.
                        AppController.current_max_price=return_max_cost;
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    edt_max.addTextChangedListener(this);
                }
            });

            edt_min.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Follows the same steps as the maximum watcher, but writes return_min_cost
                    // and AppController.current_min_price.
                    edt_min.removeTextChangedListener(this);

                    try {
                        String cleanString = s.toString();
                        if (cleanString.contains(","))
                            cleanString = cleanString.replaceAll(",", "");

                        long parsed = Long.parseLong(cleanString);
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(parsed);

                        edt_min.setText(formattedString);
                        edt_min.setSelection(edt_min.getText().length());


                        if ((edt_min.getText().toString()).equals("") || (edt_min.getText().toString()) == null) {
                            return_min_cost = 0;

                        }
                        else {
                            return_min_cost=Integer.parseInt(cleanString);
                        }
                        AppController.current_min_price=return_min_cost;
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    edt_min.addTextChangedListener(this);
                }
            });
        }

    }

    /**
     * Left empty, as is onIncreaseOrDecrease. onListUpdate is the callback here that writes item
     * changes back into modelList.
     */
    @Override
    public void onDeSelect(int position) {

    }
    @Override
    public void onIncreaseOrDecrease(int price_position) {

    }
    /**
     * Writes the item list and selection count from the item adapter back into group position of
     * modelList, then refreshes the left list. The cast throws ClassCastException if the list
     * passed in is not an ArrayList.
     */
    @Override
    public void onListUpdate(List<SelectedFilterModel> selectedFilterModelArrayList, int position, int numberofselect) {
        modelList.get(position).setItems((ArrayList<SelectedFilterModel>) selectedFilterModelArrayList);
        modelList.get(position).setNumberOfSelection(numberofselect);
        technicalSpecAdapter.notifyDataSetChanged();
    }

    /**
     * Paints the toolbar with a left-to-right gradient from setting color 2 to color 1, and on API
     * 21 and above sets the status bar to color 1. Color.parseColor throws
     * IllegalArgumentException for a color string it cannot parse.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int [] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gradientDrawable=new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
        gradientDrawable.setCornerRadius(0f);
        toolbar.setBackground(gradientDrawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
