package com.brilavik.helper.utils.citypicker;

import com.brilavik.helper.utils.citypicker.bean.CityBean;
import com.brilavik.helper.utils.citypicker.bean.DistrictBean;
import com.brilavik.helper.utils.citypicker.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /**
     * On selected.
     *
     * @param pCurrentProvince the current province
     * @param pCurrentCity     the current city
     * @param pCounty          the district .
     */
    public void onSelected(ProvinceBean pCurrentProvince, CityBean pCurrentCity, DistrictBean pCounty) {
    }

    /**
     * On cancel.
     */
    public void onCancel() {
    }
}
