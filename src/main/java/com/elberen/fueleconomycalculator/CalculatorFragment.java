/*
 * Computes fuel economy from a distance and a fuel volume typed by the user, and shows it as MPG
 * or L/100km. On view creation it restores the two unit toggles from the "SettingsPreferences"
 * store, and each toggle writes its state back there as soon as it changes. The submit button runs
 * calculateEconomy, which re-reads the display preference, validates both inputs, converts them to
 * the units the display needs and writes the formatted result. The button-unit fields are shared
 * between the listeners and the calculation, so a calculation uses the toggles' latest state.
 */
package com.elberen.fueleconomycalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class CalculatorFragment extends Fragment {
    
    public static final String PREFS_NAME = "SettingsPreferences";
    /**
     * Multiplying converts miles to kilometres and gallons to litres; dividing converts back.
     */
    public static final double MILE_TO_KM = 1.609344;
    public static final double GALLON_TO_LITER = 3.78541178;
    
    EditText mVolumeInput;
    EditText mDistanceInput;
    boolean mVolumeType;
    boolean mDistanceType;
    /**
     * These two fields mirror the volume and distance toggles: true (checked) means the entry is
     * in gallons or miles, false means litres or kilometres.
     */
    boolean mVolumeButtonPreference;
    boolean mDistanceButtonPreference;
    /**
     * True shows the result as MPG, false as L/100km; it is refreshed from storage on each
     * calculation.
     */
    boolean mDisplayPreference;
    TextView mOutputText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.calculator_fragment, container, false);
        
        // Obtain references to input variables
        mVolumeInput = rootView.findViewById(R.id.volume_input);
        mDistanceInput = rootView.findViewById(R.id.distance_input);
        
        ToggleButton toggleVolumeButton = rootView.findViewById(R.id.volume_toggle);
        ToggleButton toggleDistanceButton = rootView.findViewById(R.id.distance_toggle);
        
        // Obtain shared preferences
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
        mVolumeButtonPreference = settings.getBoolean("volumeButtonUnitPreference", true);
        mDistanceButtonPreference = settings.getBoolean("distanceButtonUnitPreference", true);
        mDisplayPreference = settings.getBoolean("displayUnitPreference", true);
        
        // Dictate toggle button appearances based on shared preferences
        if (mDistanceButtonPreference == true) {
            toggleDistanceButton.setChecked(true);  
        } else {
            toggleDistanceButton.setChecked(false);
        }
        if (mVolumeButtonPreference == true) {
            toggleVolumeButton.setChecked(true);    
        } else {
            toggleVolumeButton.setChecked(false);
        }
        // Initialize internal user preferences
        mVolumeType = true;
        mDistanceType = true;
        
        toggleVolumeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    mVolumeButtonPreference = true;    
                } else {
                    mVolumeButtonPreference = false;
                }
                SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
                // commit() writes synchronously, so the stored value is in place before the
                // handler returns and before the next view creation reads it.
                settings.edit().putBoolean("volumeButtonUnitPreference", mVolumeButtonPreference).commit();
            }
        });
        
        toggleDistanceButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    mDistanceButtonPreference = true;    
                } else {
                    mDistanceButtonPreference = false;
                }
                SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
                settings.edit().putBoolean("distanceButtonUnitPreference", mDistanceButtonPreference).commit();
            }
        });
        
        Button button = rootView.findViewById(R.id.submit_button);
        
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                calculateEconomy(v);
            }
        });
        
        mOutputText = rootView.findViewById(R.id.output_text);
        // Keeps the soft keyboard hidden when the window first shows, rather than opening it for
        // the first input field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        return rootView;
    }
    
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Please enter some values.").setTitle("Alert!");
        
        builder.setPositiveButton("Okay",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id) {}});
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    
    public void calculateEconomy(View view) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard opened for typing before a result or alert is shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Clearing to the initial text first means a rejected input never leaves a previous result
        // on screen.
        mOutputText.setText(R.string.output_initial);
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
        // Read on every press, not cached from view creation, so a change stored under
        // "displayUnitPreference" takes effect on the next calculation.
        mDisplayPreference = settings.getBoolean("displayUnitPreference", true);
        String distance_string = mDistanceInput.getText().toString();
        String volume_string = mVolumeInput.getText().toString();
        
        // Both fields must hold numbers; otherwise an alert is shown and the result stays at its
        // initial text.
        if (!distance_string.equals("") && !volume_string.equals("")) {
            double distance;
            double volume;
            try {
                distance = Double.parseDouble(distance_string);
                volume = Double.parseDouble(volume_string);
            } catch (NumberFormatException e) {
                showAlert();
                return;
            }
            // A zero divisor would show Infinity or NaN, so it gets the alert too.
            if (mDisplayPreference ? volume == 0 : distance == 0) {
                showAlert();
                return;
            }
            
            // Each branch converts only the inputs that are not already in the target units. E.g.
            // MPG with 100 km and 10 L: 100 / 1.609344 = 62.14 miles, 10 / 3.78541178 = 2.64
            // gallons, and 62.14 / 2.64 gives "23.5 MPG".
            if (mDisplayPreference == true) {
                // User wants displayed in MPG
                if (mDistanceButtonPreference == false) {
                    distance = distance / MILE_TO_KM;
                }
                if (mVolumeButtonPreference == false) {
                    volume = volume /  GALLON_TO_LITER;
                }
                
                double mpg = distance / volume;
                mOutputText.setText(String.format("%.1f MPG", mpg));
            } else {
                // User wants displayed in L/100km
                if (mDistanceButtonPreference == true) {
                    distance = distance * MILE_TO_KM;
                } 
                if (mVolumeButtonPreference == true) {
                    volume = volume * GALLON_TO_LITER;
                }
                double l100km = (volume / distance) * 100;
                mOutputText.setText(String.format("%.1f L/100km", l100km));
            }
        } else {
            showAlert();
        }
    }
}
