/*
 * Shows a full-screen dialog with no title and no cancel, with a message chosen by the error type
 * passed to newInstance; it closes only through its accept button. newInstance stores the type in
 * the arguments, and onCreateDialog builds the window. onCreateView inflates the layout, picks the
 * message and wires the button. onResume swallows the back key. Closing calls the optional
 * listener before the framework dismiss.
 */
package com.tallebex.radiolider.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tallebex.radiolider.R;

/**************************************************************************
 * Clase: DialogErrorFragment Objeto: Diálogo para mostrar un error de
 * validación del formulario
 *
 *************************************************************************/
@SuppressLint("InflateParams")
public class DialogErrorFragment extends DialogFragment {
    /* Log cat */
    public static final String TAG = "DialogErrorFragment";

    /* Constantes */
    public static final String ERROR_TIPO = "error";
    /**
     * These values are matched in initializeControls; any other type leaves the layout's default
     * text.
     */
    public static final String ERROR_NOMBRE = "nombre";
    public static final String ERROR_EMAIL = "email";
    public static final String ERROR_EMAIL_INVALIDO = "email_invalido";
    public static final String ERROR_MENSAJE = "mensaje";

    /* Variables locales */
    private TextView mMensaje;

    /* Controles UI */
    protected Button mAceptar;

    /* Listeners */
    protected DialogErrorFragmentListener mDialogListener;

    /**************************
     * Listeners de la actividad
     *************************************/
    private OnClickListener mCloseButtonListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // This goes through the overridden dismiss, so the listener is notified.
            dismiss();
        }
    };

    /******************************
     * Constructor de la fragmento
     *************************************/
    public static DialogErrorFragment newInstance(String TIPO_ERROR) {
        // The type is kept in the arguments rather than in a field, so it is available again when
        // the framework recreates the fragment.
        DialogErrorFragment fragment = new DialogErrorFragment();
        Bundle args = new Bundle();
        args.putString(ERROR_TIPO, TIPO_ERROR);
        fragment.setArguments(args);
        return fragment;
    }

    /******************************************************************
     * Método de ciclo de vida: OnCreateDialog
     *********************************************************************/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /* Creación del dialogo en pantalla completa */
        final Dialog dialog = new Dialog(getActivity());

        // The title feature must be requested before any content is set, otherwise the window
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The view returned from onCreateView later becomes the dialog's content and replaces this
        // layout.
        dialog.setContentView(R.layout.dialog_error);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This stops back presses and outside touches from cancelling the dialog, so the accept
        // button is the only way out.
        setCancelable(false);

        return dialog;
    }

    /**************************************************************************
     * Método de ciclo de vida: OnCreateView Dialog
     *************************************************************************/
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error, null);
        initializeControls(view);
        initializeEventHandlers();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on every resume. It consumes both the down and the up events
        // of the back key and passes every other key through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**************************
     * Inicialización de controles UI
     ************************************/
    private void initializeControls(View view) {

        /*
         * Inicialización de los controles del xml
		 */
        /* Controles */
        mMensaje = view.findViewById(R.id.error_mensaje);

        mAceptar = view.findViewById(R.id.btn_aceptar);

        // The fragment must be created through newInstance: without arguments, or without the
        // type, the next line throws.
        String tipo = getArguments().getString(ERROR_TIPO);

        if(tipo.equals(ERROR_EMAIL)) {
            mMensaje.setText("Es necesario que ingreses tu email.");
        } else if(tipo.equals(ERROR_EMAIL_INVALIDO)) {
            mMensaje.setText("El email ingresado no es válido");
        } else if(tipo.equals(ERROR_MENSAJE)) {
            mMensaje.setText("Es necesario que ingreses un mensaje.");
        } else if(tipo.equals(ERROR_NOMBRE)) {
            mMensaje.setText("Es necesario que ingreses tu nombre.");
        }
    }

    /*********************************
     * Inicialización de los listeners
     ****************************************/
    private void initializeEventHandlers() {

        // The button is the only control that closes the dialog.
        mAceptar.setOnClickListener(mCloseButtonListener);
    }

    /***************
     * Dismiss
     *****************/
    @Override
    public void dismiss() {

        // The listener is optional and is a plain field, so it is not restored after the fragment
        // is recreated. It runs before the dialog is removed.
        if (mDialogListener != null) {
            mDialogListener.onDismissDialog();
        }
        super.dismiss();
    }

    /*******************
     * Set Dialog Listener
     **********************************/
    public void setDialogListener(DialogErrorFragmentListener dialogListener) {
        mDialogListener = dialogListener;
    }

    /**************************************************************************
     * Clase: DialogErrorFragment Descripcion Objeto: Listener que se ejecutara
     * cuando se cierre el dialogo
     *
     *************************************************************************/
    public interface DialogErrorFragmentListener {

        /***************************
         * Metodo que se ejecuta cuadno se cierre el dialog
         **********************************/
        public void onDismissDialog();
    }
}
