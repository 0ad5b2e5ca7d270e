/*
 * Feeds a list of BudgetPrice entries to a wheel through WheelAdapter2, showing each entry's
 * getPriceBudget text; the item count and the maximum length treat a null list as empty, while
 * getItem reads the list directly by index.
 */
package com.obdator.nz.bookkeeping.ui.localservice.view;

import com.obdator.nz.bookkeeping.ui.localservice.bean.BudgetPrice;

import java.util.List;

public class NbWheelAdapter2 implements WheelAdapter2 {


    private List<BudgetPrice> budgetPriceList;

    public NbWheelAdapter2(List<BudgetPrice> budgetPriceList) {
        this.budgetPriceList = budgetPriceList;
    }

    @Override
    public int getItemsCount() {
        if (budgetPriceList != null)
            return budgetPriceList.size();
        else
            return 0;
    }

    @Override
    public String getItem(int index) {
        return budgetPriceList.get(index).getPriceBudget();
    }

    @Override
    public int getMaximumLength() {
        int maxLength = 0;
        if (budgetPriceList != null) {
            for (BudgetPrice budgetPrice : budgetPriceList) {
                // Keeps the longest text length seen so far: for texts of lengths 3, 5 and 4 the
                // result is 5, and a null or empty list gives 0.
                maxLength = Math.max(maxLength, budgetPrice.getPriceBudget().length());
            }
        }
        return maxLength;
    }
}
