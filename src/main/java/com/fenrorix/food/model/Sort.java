/*
 * Holds one sort name; SortList.parse fills it from each result element's "name" value.
 */
package com.fenrorix.food.model;

public class  Sort {
    
    private String sortName;
    
    
    public void setSortName(String sortName)
    {
        this.sortName = sortName;
    }
    
    public String getSortName()
    {
        return sortName;
    }
    
    
}
