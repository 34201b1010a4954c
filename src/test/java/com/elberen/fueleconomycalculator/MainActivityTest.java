/*
 * Robolectric tests drive MainActivity through its calculator and converter fragments by typing
 * into their fields, setting toggles and clicking submit, then reading the output text or the
 * latest alert. Several tests call start() more than once to imitate a restart. They rely on
 * preferences and toggle states written by one instance being read by the next instance started in
 * the same test.
 */
package com.elberen.fueleconomycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        // setup() runs the activity through create, start and resume, so the fragments' views
        // exist when tests look them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View screen(MainActivity activity, int fragmentId) {
        return activity.getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static ToggleButton toggle(View screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * The click is synchronous, so the output text read next already reflects this submission.
     */
    private static String submit(View screen) {
        screen.findViewById(R.id.submit_button).performClick();
        return ((TextView) screen.findViewById(R.id.output_text)).getText().toString();
    }

    private static String calculate(MainActivity activity, String distance, String volume) {
        View calculator = screen(activity, R.id.calculator_fragment);
        type(calculator, R.id.distance_input, distance);
        type(calculator, R.id.volume_input, volume);
        return submit(calculator);
    }

    private static void useKilometresAndLitres(MainActivity activity) {
        View calculator = screen(activity, R.id.calculator_fragment);
        // Unchecked toggles mean kilometres and litres, as the km/L results in the tests below
        // confirm.
        toggle(calculator, R.id.distance_toggle).setChecked(false);
        toggle(calculator, R.id.volume_toggle).setChecked(false);
    }

    // The item as MainActivity's own onCreateOptionsMenu inflates it.
    private static MenuItem displayUnitItem(MainActivity activity) {
        // A fresh menu run through the activity's own onCreateOptionsMenu shows the check state
        // loaded from the stored preference.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.display_mpg);
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startsWithBothScreensAndKeyboardHidden() {
        MainActivity activity = start();
        assertTrue(screen(activity, R.id.calculator_fragment).isShown());
        assertTrue(screen(activity, R.id.converter_fragment).isShown());
        // The mask keeps only the state bits, dropping any adjust flags also set in softInputMode.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void calculatesMpgFromMilesAndGallonsOrKilometresAndLitres() {
        MainActivity activity = start();
        assertEquals("30.0 MPG", calculate(activity, "300", "10"));
        useKilometresAndLitres(activity);
        // 100 km on 8 L is 12.5 km/L, and 12.5 times about 2.352 gives 29.4 MPG.
        assertEquals("29.4 MPG", calculate(activity, "100", "8"));
    }

    @Test
    public void displayUnitItemSwitchesResultToLitresPer100KmAndIsKeptOnRestart() {
        MainActivity activity = start();
        MenuItem item = displayUnitItem(activity);
        assertTrue(item.isChecked());
        // This unchecks the item and stores false, so the next result is shown in L/100km: 30 MPG
        // gives 235.2 / 30 = 7.84, shown as 7.8.
        activity.onOptionsItemSelected(item);
        assertEquals("7.8 L/100km", calculate(activity, "300", "10"));

        MainActivity restarted = start();
        MenuItem restartedItem = displayUnitItem(restarted);
        assertFalse(restartedItem.isChecked());
        useKilometresAndLitres(restarted);
        // 30 L over 400 km is 7.5 litres per 100 km.
        assertEquals("7.5 L/100km", calculate(restarted, "400", "30"));

        // This checks the item again and stores true. The toggles are still on km and litres, so
        // the calculation below shows MPG again.
        restarted.onOptionsItemSelected(restartedItem);
        assertEquals("29.4 MPG", calculate(restarted, "100", "8"));
    }

    @Test
    public void unitTogglesAreRestoredOnRestart() {
        useKilometresAndLitres(start());

        View restarted = screen(start(), R.id.calculator_fragment);
        assertFalse(toggle(restarted, R.id.distance_toggle).isChecked());
        assertFalse(toggle(restarted, R.id.volume_toggle).isChecked());
        // No submit follows, so the start() below shows that changing a toggle is enough to
        // persist it.
        toggle(restarted, R.id.volume_toggle).setChecked(true);
        assertTrue(toggle(screen(start(), R.id.calculator_fragment), R.id.volume_toggle).isChecked());
    }

    @Test
    public void calculatorAlertsOnAnEmptyOrNonNumericFieldAndKeepsTheInitialResult() {
        MainActivity activity = start();
        // An empty volume field raises an alert and leaves the output at its initial string.
        assertEquals(activity.getString(R.string.output_initial), calculate(activity, "100", ""));
        assertEquals("Please enter some values.", latestAlert());
        // Clearing the alert record makes the next assertion check the dialog from the second
        // calculation, not the one left over from the first.
        ShadowAlertDialog.reset();
        assertEquals(activity.getString(R.string.output_initial), calculate(activity, ".", "10"));
        assertEquals("Please enter some values.", latestAlert());
    }

    @Test
    public void convertsBothWays() {
        View converter = screen(start(), R.id.converter_fragment);
        type(converter, R.id.economy_input, "8");
        // 8 L/100km converts to 235.2 / 8 = 29.4 MPG. Checking convert_toggle reverses the
        // direction.
        assertEquals("29.4 MPG", submit(converter));
        toggle(converter, R.id.convert_toggle).setChecked(true);
        type(converter, R.id.economy_input, "30");
        assertEquals("7.8 L/100km", submit(converter));
    }

    @Test
    public void converterAlertsOnAnEmptyNonNumericOrZeroField() {
        View converter = screen(start(), R.id.converter_fragment);
        for (String input : new String[] {"", ".", "0"}) {
            // Each input gets a cleared alert record, so a dialog from an earlier input cannot
            // satisfy the assertion.
            ShadowAlertDialog.reset();
            type(converter, R.id.economy_input, input);
            submit(converter);
            assertEquals("Please enter a value to convert.", latestAlert());
        }
    }
}
