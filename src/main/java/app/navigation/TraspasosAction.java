/*
 * Opens the transfers screen either from a saved favorite or from a selected source account or
 * card. The favorite constructor takes source and destination from the favorite's transfer data;
 * the other sets only the source and extra string parameters. execute puts the favorite, source,
 * optional destination and extras into a bundle and starts the screen with CLEAR_TOP.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.model.HashtableConvertible;
import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.operations.traspasos.TraspasosActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PocketTransferVO;

import java.util.Hashtable;

public class TraspasosAction extends BaseContextHelper {
    private Favorite favorito;
    private HashtableConvertible origen;
    private HashtableConvertible destino;
    private Hashtable<String, String> extras;

    public TraspasosAction(Context contexto, Favorite fv) {
        super(contexto);
        this.favorito = fv;
        // fv must not be null and its data must be a PocketTransferVO, or construction throws.
        PocketTransferVO traspasoModel = (PocketTransferVO) fv.getFavoriteData();
        this.origen = traspasoModel.getOrigin();
        this.destino = traspasoModel.getDestination();
    }

    public TraspasosAction(Context context, HashtableConvertible cuentaSeleccionada, Hashtable<String, String> extraParams) {
        super(context);
        this.favorito = null;
        this.origen = cuentaSeleccionada;
        this.destino = null;
        this.extras = extraParams;
    }

    public void execute() {
        logExecution("TraspasosActivityAction");
        Bundle bundle = new Bundle();
        // The favorite is put even when null, as it is with the second constructor.
        bundle.putSerializable("favoritoVO", favorito);

        // Any source that is not a CuentaVO is cast to TarjetaVO, so only those two types are
        // accepted; a null source also takes this branch and is stored as null.
        if(  origen instanceof CuentaVO  ){
            bundle.putSerializable("origenVO", (CuentaVO)this.origen);
        }else{
            bundle.putSerializable("origenVO", (TarjetaVO)this.origen);
        }
        // Without a destination the "destinoVO" key is left out; the same CuentaVO-or-TarjetaVO
        // rule applies when one is present.
        if( this.destino != null ){
            if(this.destino instanceof CuentaVO){
                bundle.putSerializable("destinoVO", (CuentaVO)this.destino);
            }else{
                bundle.putSerializable("destinoVO", (TarjetaVO)this.destino);
            }
        }
        if (extras != null) {
            for (String key : extras.keySet()) {
                String param = extras.get(key);
                bundle.putString(key, param);
            }
        }
        Intent intent = new Intent(this.getContext(), TraspasosActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

}
