package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.pt365.common.bean.OpenAreaListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker for the registration city: a province wheel and a city wheel over the open areas.
 * It starts on the given province code and city id. Confirm records the choice (isConfirmed) and
 * closes; cancel closes without a choice.
 */
public class CityPickerDialog extends Dialog {

    private final List<OpenAreaListBean.ProvinceBean> provinces;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private boolean confirmed;
    private String selectedProvince = "";
    private String selectedCityId = "";
    private String selectedCityName = "";

    public CityPickerDialog(Activity activity, List<OpenAreaListBean.ProvinceBean> data, String cityCode, String cityId) {
        super(activity, R.style.Dialog);
        // A null list counts as empty; both wheels then show a single blank entry.
        provinces = data == null ? new ArrayList<OpenAreaListBean.ProvinceBean>() : data;
        setContentView(R.layout.dialog_city_picker);
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
        }
        provincePicker = findViewById(R.id.picker_cityPicker_province);
        cityPicker = findViewById(R.id.picker_cityPicker_city);
        // Blocks the wheels' editable text, so values can only be scrolled, not typed.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int provinceIndex = 0;
        // Holds at least one entry, so maxValue is never below 0. The blank at index 0 is
        // overwritten when provinces exist.
        String[] provinceNames = new String[Math.max(provinces.size(), 1)];
        provinceNames[0] = "";
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).provinceName;
            // When no code matches, or cityCode is null, the first province stays selected.
            if (provinces.get(i).provinceCode != null && provinces.get(i).provinceCode.equals(cityCode)) {
                provinceIndex = i;
            }
        }
        // Cleared before the range is set, in the same way as for the city wheel.
        provincePicker.setDisplayedValues(null);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceNames.length - 1);
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setValue(provinceIndex);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets the city wheel to its first city.
                showCities(newVal, null);
            }
        });
        showCities(provinceIndex, cityId);

        findViewById(R.id.btn_cityPicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_cityPicker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OpenAreaListBean.CityBean> cities = citiesOf(provincePicker.getValue());
                // With no cities, nothing is recorded and the dialog closes with isConfirmed
                // false.
                if (!cities.isEmpty()) {
                    // The city wheel's value indexes this same list, since showCities filled the
                    // wheel from citiesOf for this province.
                    OpenAreaListBean.CityBean city = cities.get(cityPicker.getValue());
                    // Records the province code, not its name.
                    selectedProvince = provinces.get(provincePicker.getValue()).provinceCode;
                    selectedCityId = city.cityId;
                    selectedCityName = city.cityName;
                    confirmed = true;
                }
                dismiss();
            }
        });
    }

    private List<OpenAreaListBean.CityBean> citiesOf(int provinceIndex) {
        // An index past the list (the blank entry when there are no provinces) or a province
        // without a cityList gives an empty list.
        if (provinceIndex >= provinces.size() || provinces.get(provinceIndex).cityList == null) {
            return new ArrayList<>();
        }
        return provinces.get(provinceIndex).cityList;
    }

    /**
     * Fills the city wheel for one province and selects cityId when it is among them.
     */
    private void showCities(int provinceIndex, String cityId) {
        List<OpenAreaListBean.CityBean> cities = citiesOf(provinceIndex);
        String[] names = new String[Math.max(cities.size(), 1)];
        names[0] = "";
        // Stays 0 when cityId is null or not found.
        int cityIndex = 0;
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).cityName;
            if (cities.get(i).cityId != null && cities.get(i).cityId.equals(cityId)) {
                cityIndex = i;
            }
        }
        // The displayed values are cleared first, since a shorter array than the current range is
        // refused.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
        cityPicker.setValue(cityIndex);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getSelectedProvince() {
        return selectedProvince;
    }

    public String getSelectedCityId() {
        return selectedCityId;
    }

    public String getSelectedCityName() {
        return selectedCityName;
    }
}
