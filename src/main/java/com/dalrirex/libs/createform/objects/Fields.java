/*
 * Empty base type that ObjectCheckBox extends and that validation errors report as the view.
 */
package com.dalrirex.libs.createform.objects;

public class Fields {

    public Fields(){
    }
}
