/*
 * Builds Android alert dialogs: a one-button alert, a two-button confirm whose negative choice
 * records the dismissal time used by ModalTimeout, and an enlarged product view opened from a
 * tapped view. The product modal looks up the product through ProductDao by the id in the view's
 * tag. It shows the product only when its image file is stored locally.
 */
package com.brarito.natcofarma.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.ModalTimeout;
import com.brarito.natcofarma.data.Product;
import com.brarito.natcofarma.dao.ProductDao;

public class Dialogs {

    public static void showAlert(Context context, String title, String message, String buttonTitle, DialogInterface.OnClickListener onClickListener) {
        Log.i(title, message);
        AlertDialog alertDialog = new AlertDialog.Builder(
                context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonTitle, onClickListener);
        alertDialog.show();
    }

    public static void showConfirm(Context context, String title, String message, String firstOption, String secondOption, DialogInterface.OnClickListener onClickListener) {
        Log.i(title, message);
        // The first option only runs the caller's listener. The second option closes the dialog
        // and saves the current time, so ModalTimeout.isWaitElapsed stays false until the
        // configured wait has passed.
        AlertDialog alertDialog = new AlertDialog.Builder(
                context) .setTitle(title)
                .setMessage(message)
                .setPositiveButton(firstOption,  onClickListener)
                .setNegativeButton(secondOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        ModalTimeout.markDispensedNow(context);
                    }}).create();
        alertDialog.show();

    }

    public static void openProductModal (View view) {

        // The view's tag must hold the catalog id as text; a non-numeric tag throws
        // NumberFormatException.
        int catalogId = Integer.parseInt(view.getTag().toString());

        ProductDao productDao = new ProductDao(view.getContext());

        final Product product = productDao.findById(catalogId);

        String productImagePath = ImageLoader.resolveFileName(product.getImageName());

        // No modal is shown for a product whose image file is not stored locally.
        if (!ImageLoader.fileExists(view.getContext(), productImagePath)) {
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
        alertDialog.setCancelable(true);

        View productView = View.inflate(view.getContext(), R.layout.modal_product, null);

        // A failure while loading the image is only printed, and the modal still opens with the
        // rest of its content.
        try {
            ImageView img = productView.findViewById(R.id.imageProdutoAmpliada);
            ImageLoader.loadImageFromFile(view.getContext(), product.getImageName(), img);
        } catch (Exception e) {
            System.out.println(e.getMessage() + " image not found.");
        }

        alertDialog.setView(productView);

        TextView lblPresentation = productView.findViewById(R.id.productPresentation);

        // Any <br> markers in the presentation text become line breaks for the TextView.
        lblPresentation.setText(product.getPresentation().replace("<br>", "\n"));

        alertDialog.setPositiveButton("FECHAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

}
