package listener2;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\u0008f\u0018\u00002\u00020\u0001J\u0008\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004"}, d2 = {"Lcom/zenrivan/subidagenerica/listener/OnRotateImageFinishListener;", "", "onFinishRotate", "", "Buzon_release"}, k = 1, mv = {1, 1, 16})
public interface RotateImageFinishListener {
    
    void onFinishRotate();
}
