/*
 * Converts a single fuel economy figure between MPG and L/100km when the submit button is pressed.
 * The direction comes from the toggle's checked state at that moment, and empty, unparsable or
 * zero input shows an alert instead of a result.
 */
package com.elberen.fueleconomycalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ConverterFragment extends Fragment {
    
    /**
     * Same factors as CalculatorFragment; the two scales are reciprocal, so each direction
     * rescales and then inverts.
     */
    public static final double MILE_TO_KM = 1.609344;
    public static final double GALLON_TO_LITER = 3.78541178;
    
    EditText mEconomyInput;
    ToggleButton mConvertUnits;
    TextView mOutputText;
    Button mSubmitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.converter_fragment, container, false);
        
        mEconomyInput = rootView.findViewById(R.id.economy_input);
        mConvertUnits = rootView.findViewById(R.id.convert_toggle);
        mOutputText = rootView.findViewById(R.id.output_text);
        mSubmitButton = rootView.findViewById(R.id.submit_button);
        
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertEconomy(v);
            }
        });
        
        return rootView;
    }
    
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Please enter a value to convert.").setTitle("Alert!");
        
        builder.setPositiveButton("Okay",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id) {}});
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    // Checked toggle converts MPG to L/100km, unchecked converts L/100km to MPG
    private void convertEconomy(View view) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Reset first so an alert never appears beside a stale result.
        mOutputText.setText(R.string.output_initial);
        String economy_string = mEconomyInput.getText().toString();
        
        if (economy_string.equals("")) {
            showAlert();
        } else {
            double economy;
            try {
                economy = Double.parseDouble(economy_string);
            } catch (NumberFormatException e) {
                showAlert();
                return;
            }
            // Both formulas divide by the economy, so zero would print Infinity; it gets the same
            // alert as empty input.
            if (economy == 0) {
                showAlert();
            } else if (mConvertUnits.isChecked()) {
                // Turns MPG into km per litre, divides by 100, then inverts. E.g. 30 MPG: 30 *
                // 1.609344 / 3.78541178 = 12.75 km/L, / 100 = 0.1275, and 1 / 0.1275 gives "7.8
                // L/100km".
                double output = 1 / (economy * MILE_TO_KM / GALLON_TO_LITER / 100);
                mOutputText.setText(String.format("%.1f L/100km", output));
            } else {
                // The reverse path: 7.84 L/100km gives 7.84 / 3.78541178 = 2.07 gallons per 100
                // km, times 1.609344 = 3.33 per 100 miles, / 100 = 0.0333, and 1 / 0.0333 gives
                // "30.0 MPG".
                double output = 1 / (((economy / GALLON_TO_LITER) * MILE_TO_KM) / 100);
                mOutputText.setText(String.format("%.1f MPG", output));
            }
        }
    }

}
