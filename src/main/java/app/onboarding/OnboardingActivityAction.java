package app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braroto.onboarding.IntegrationSingletonHolder;

import es.caixagalicia.activamovil.R;

import app.ui.base.BaseContextHelper;

import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;

//Lanza al OnBoarding
public class OnboardingActivityAction extends BaseContextHelper {

    private boolean useOnboarding;

    //obtiene el contexto y el booleano de si está el onboarding habilitado mediante la ruta
    public OnboardingActivityAction(Context context, boolean useOnboarding) {
        super(context);
        this.useOnboarding = useOnboarding;
    }

    //comprueba el booleano y lanza al onboarding o depende a la web
    public void execute() {
        logExecution("OnBoardingActivityAction");
        // When false, the customer signup URL opens in an external viewer instead.
        if (useOnboarding) {
            startOnboarding();
        } else {
            openWebSignup();
        }
    }
    private void startOnboarding() {
        logExecution("OnBoardingActivityAction - OnBoarding");
        // The singleton must hold these callbacks before entrarOnboarding runs and before the
        // bridge activity starts.
        IntegrationCallbacks integration = new IntegrationCallbacks(getContext());
        IntegrationSingletonHolder.getInstance().setApplicationContext(integration);
        IntegrationSingletonHolder.getInstance().entrarOnboarding();
        Intent intent = new Intent(getContext().getApplicationContext(), BridgeActivity.class);
        getContext().startActivity(intent);
    }

    /*
     * Abre la web de alta de clientes
     * */
    private void openWebSignup() {
        logExecution("OnBoardingActivityAction - Web");
        String uri = getContext().getResources().getString(R.string.url_alta_clientes);
        // startActivity throws ActivityNotFoundException when no installed app can view this URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getContext().startActivity(intent);
    }
}
