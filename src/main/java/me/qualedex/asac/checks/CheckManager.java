/*
 * Keeps the checks in insertion order and counts enabled and disabled ones by scanning the list on
 * each call; the two counts always add up to the list size.
 */
package me.qualedex.asac.checks;

import java.util.ArrayList;

public class CheckManager {

    private ArrayList<Check> checks = new ArrayList<>();

    public ArrayList<Check> getChecks() {
        return checks;
    }

    public void addCheck(Check check) {
        checks.add(check);
    }

    public int enabledChecks() {
        int i = 0;
        for (Check check : checks) {
            if (check.isEnabled()) {
                i++;
            }
        }
        return i;
    }

    public int disaledChecks() {
        int i = 0;
        for (Check check : checks) {
            if (!check.isEnabled()) {
                i++;
            }
        }
        return i;
    }

}
