/*
 * Gathers SIM serial numbers and operator codes from TelephonyManager, including per-slot values
 * found by reflection for slots 0 and 1. refresh clears both lists and calls collectSerials, which
 * then calls collectOperators, so one refresh fills both lists. Values pass through hash sets, so
 * duplicates are dropped and list order is unspecified. After collection the operator list is
 * never empty: if nothing usable is found, it holds a single null.
 */
package com.welrira.services.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welrira.utils.FormatUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimIdentifiers {
    private static final String TAG = "au";
    protected List<String> simOperators;
    protected List<String> simSerials;

    public SimIdentifiers() {
        this.simSerials = new ArrayList();
        this.simOperators = new ArrayList<String>();
    }
	 
    /**
     * Starts from the default serial. It then calls the first public method whose name contains
     * getSimSerialNumber and whose first parameter is an int, with slots 0 and 1.
     */
    final void collectSerials(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Set<String> imeis = new HashSet<String>();
        String serialNo = tm.getSimSerialNumber();
        if (FormatUtils.isNotBlank(serialNo)) {
            imeis.add(serialNo);
        }

        try {
            // The lookup starts from the instance's runtime class, so public methods declared on a
            // subclass are also found.
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = null;
            Method[] methods = c.getMethods();
            int count = methods.length;

            // look up a per-slot variant taking the SIM slot index
            for(int index = 0; index < count; ++index) {
                Method mtd = methods[index];
                // Only the first match in getMethods order is used, and that order is not
                // specified by the language.
                if (mtd.getName().contains("getSimSerialNumber") && mtd.getParameterTypes().length > 0 && mtd.getParameterTypes()[0].equals(Integer.TYPE)) {
                    m = mtd;
                    break;
                }
            }

            if (m != null) {
                for(int i = 0; i < 2; ++i) {
                    serialNo = (String)m.invoke(tm, new Object[]{Integer.valueOf(i)});
                    // An empty slot is skipped, so no empty entry is stored.
                    if (FormatUtils.isEmpty(serialNo)) {
                        continue;
                    }

                    imeis.add(serialNo);
                }
            }

        } catch (ClassNotFoundException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }

        // Serials found before a listed reflection exception are still added. Operators are
        // collected afterwards.
        this.simSerials.addAll(imeis);
        this.collectOperators(context);
    }

    /**
     * Uses the same reflective lookup as the serials, but skips names containing "name" in any
     * case, so getSimOperatorName variants are not chosen. Blank values enter the set as null and
     * are removed afterwards.
     */
    protected void collectOperators(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Set<String> operators = new HashSet<String>();
        // Keeps the code from its fourth character on, e.g. "26001" becomes "01".
        operators.add(FormatUtils.isNotBlank(tm.getSimOperator()) ? tm.getSimOperator().substring(3) : null);

        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = null;
            Method[] methods = c.getMethods();
            int count = methods.length;

            for (int index = 0; index < count; ++index) {
                Method mtd = methods[index];
                if (mtd.getName().contains("getSimOperator") && !mtd.getName().toLowerCase().contains("name") && mtd.getParameterTypes().length > 0 && mtd.getParameterTypes()[0].equals(Integer.TYPE)) {
                    m = mtd;
                    break;
                }
            }

            if (m != null) {
                for (int i = 0; i < 2; ++i) {
                    String operator = (String) m.invoke(tm, new Object[]{Integer.valueOf(i)});
                    operators.add(FormatUtils.isNotEmpty(operator) ? operator.substring(3) : null);
                }
            }

        } catch (ClassNotFoundException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }

        // Operators read before a listed reflection exception are still added and cleaned up.
        this.simOperators.addAll(operators);
        this.removeEmptyOperators();
    }

    /**
     * Keeps only non-blank entries. Example: [null, "01"] becomes ["01"], and [null] stays [null],
     * so the list always ends with at least one element.
     */
    private void removeEmptyOperators() {
        List<String> list = new ArrayList<String>();
        for (String operator : this.simOperators) {
            if (FormatUtils.isNotBlank(operator)) {
                list.add(operator);
            }
        }

        this.simOperators.clear();
        if (list.isEmpty()) {
            this.simOperators.add(null);
        } else {
            this.simOperators.addAll(list);
        }
    }

    @Deprecated
    public final String getOperatorsString() {
        StringBuilder operatorsBuilder = new StringBuilder();
        for (String operator : this.simOperators) {
            if (operatorsBuilder.length() > 0) {
                operatorsBuilder.append(',');
            }

            operatorsBuilder.append(operator);
        }

        if (this.simOperators.size() > 0) {
            return operatorsBuilder.toString();
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; refresh clears and refills this same instance.
     */
    public final List<String> getOperators() {
        return this.simOperators;
    }

    public final List<String> getSerials() {
        return this.simSerials;
    }

    /**
     * Both lists are cleared first because the collectors only add to them.
     */
    public final void refresh(Context context) {
        this.simOperators.clear();
        this.simSerials.clear();
        this.collectSerials(context);
    }
}
