package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择汽车品牌: opened with no extras from the "car name" row of the traffic choosers
 * (LoadingDialog, ChooseTrafficDialog). The rider picks a brand from the list (filtered by the
 * search field) or types one and confirms; like CarColorActivity the choice goes back as the
 * broadcast "ChooseTrafficDialog" with from="2" and carname, and the screen closes.
 */
public class CityMainActivity extends BaseActivity {
    /**
     * brands is the full resource list, and shownBrands is the filtered view the adapter draws.
     * The adapter is built on shownBrands, so editing that list and notifying refreshes the rows.
     */
    private final List<String> brands = new ArrayList<>();
    private final List<String> shownBrands = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        setStatusBarWhite();
        initTitle_V2("选择汽车品牌", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the typed text as it stands, so a brand not in the list can still
                // be chosen.
                String name = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(CityMainActivity.this, "请输入汽车型号");
                    return;
                }
                sendData(name);
            }
        });
        brands.addAll(Arrays.asList(getResources().getStringArray(R.array.h7_car_brands)));
        shownBrands.addAll(brands);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownBrands);
        ListView listView = (ListView) findViewById(R.id.lv_carBrand);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, not the full one.
                sendData(shownBrands.get(position));
            }
        });
        searchEdit = (EditText) findViewById(R.id.edt_carBrand_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                shownBrands.clear();
                for (String brand : brands) {
                    // Case-sensitive substring match; an empty key shows every brand again.
                    if (key.isEmpty() || brand.contains(key)) {
                        shownBrands.add(brand);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void sendData(String carName) {
        Intent intent = new Intent();
        // The traffic choosers listen for this action; from="2" marks the car-name field.
        intent.setAction("ChooseTrafficDialog");
        intent.putExtra("from", "2");
        intent.putExtra("carname", carName);
        sendBroadcast(intent);
        // Closes right after the broadcast, whether the name came from the list or the search
        // field.
        finish();
    }
}
