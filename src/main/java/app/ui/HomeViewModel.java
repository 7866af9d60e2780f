package app.ui;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the home screens and MainActivity: the menu code waiting to be routed, and the
 * refresh flag (true while MainActivity refreshes the member info, false once it has ended).
 */
public class HomeViewModel extends ViewModel {
    private final MutableLiveData<String> menuCode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    public LiveData<String> getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String code) {
        menuCode.setValue(code);
    }

    public LiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    /** May be called off the main thread, where the value is posted. */
    public void setRefreshState(Boolean refresh) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshState.setValue(refresh);
        } else {
            refreshState.postValue(refresh);
        }
    }
}
