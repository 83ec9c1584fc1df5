package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import recognition.RecognitionException;

import state.SdkInitState;

/** Holds the offline recognizer and publishes the result of its initialisation. */
public class SdkInitViewModel extends AndroidViewModel {
    public final Application application;
    public final String tag = "SdkInitViewModel";
    public final SdkInitState sdkInitState = new SdkInitState();
    /**
     * Holds the last StateEvent; read error only when its state is 2.
     */
    public final MutableLiveData<StateEvent> initState = new MutableLiveData<>();

    public SdkInitViewModel(Application application) {
        super(application);
        this.application = application;
    }

    /** State 1: the recognizer is ready; state 2: its initialisation failed with error. */
    public static class StateEvent<T> {
        public final int state;
        public final RecognitionException error;

        /**
         * The ready state carries no error; only the failing constructor sets one.
         */
        public StateEvent() {
            this.state = 1;
            this.error = null;
        }

        public StateEvent(RecognitionException error) {
            this.state = 2;
            this.error = error;
        }
    }
}
