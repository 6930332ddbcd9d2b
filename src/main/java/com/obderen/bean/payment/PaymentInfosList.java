/*
 * Groups one day's expense records with that day's date string. getDate turns the stored date into
 * month, day and weekday text for display. getSumPrice adds up the list's amounts again on every
 * call.
 */
package com.obderen.bean.payment;

import com.obderen.utils.DateUtil;

import java.text.ParseException;
import java.util.List;

public class PaymentInfosList {

    private String date;
    private float sumPrice;
    private List<PaymentInfos> list;

    public String getDate() {
        String week = "";
        try {
            // If DateUtil cannot parse the date, the weekday text stays empty and the month and
            // day are still returned.
            week = DateUtil.getWeekOfDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Expects a dash-separated year-month-day string; the second and third parts become the
        // month and the day.
        String[] strings = date.split("-");
        return strings[1] + "月" + strings[2] + "日" + " " + week;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getSumPrice() {
        // Reset so that each call sums the current list from scratch; an empty list gives 0.
        sumPrice = 0;
        for (PaymentInfos info:list){
            sumPrice += info.e_expenditure_money;
        }
        return sumPrice;
    }


    public List<PaymentInfos> getList() {
        return list;
    }

    public void setList(List<PaymentInfos> list) {
        this.list = list;
    }

}
