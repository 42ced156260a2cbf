/*
 * Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework, not served by any registry): linked province,
 * city and county wheels over the given provinces; confirm tells the listener the picked three (the county is null
 * where the city has none).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final ArrayList<Province> provinces;
    private String selectedProvince, selectedCity, selectedCounty;
    private NumberPicker provinceWheel, cityWheel, countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** The names to start on. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View[] makeWheels() {
        provinceWheel = newWheel();
        cityWheel = newWheel();
        countyWheel = newWheel();
        setItems(provinceWheel, names(provinces), indexOf(provinces, selectedProvince));
        fillCities(selectedCity, selectedCounty);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(null);
            }
        });
        return new View[]{provinceWheel, cityWheel, countyWheel};
    }

    private void fillCities(String city, String county) {
        List<City> cities = province() == null ? new ArrayList<City>() : province().getCities();
        setItems(cityWheel, names(cities), indexOf(cities, city));
        fillCounties(county);
    }

    private void fillCounties(String county) {
        List<County> counties = city() == null ? new ArrayList<County>() : city().getCounties();
        setItems(countyWheel, names(counties), indexOf(counties, county));
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(Math.min(provinceWheel.getValue(), provinces.size() - 1));
    }

    private City city() {
        Province province = province();
        if (province == null || province.getCities().isEmpty()) {
            return null;
        }
        return province.getCities().get(Math.min(cityWheel.getValue(), province.getCities().size() - 1));
    }

    private County county() {
        City city = city();
        if (city == null || city.getCounties().isEmpty()) {
            return null;
        }
        return city.getCounties().get(Math.min(countyWheel.getValue(), city.getCounties().size() - 1));
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getName());
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && province() != null) {
            listener.onAddressPicked(province(), city(), county());
        }
    }
}
