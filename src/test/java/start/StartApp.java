package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvifen.dice.api.StandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: runs one activity (-Dactivity, default the launcher) through its
 * lifecycle, writes target/screens/Activity.png and prints what the app sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.cydero.diceunity.DiceUnityActivity");
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        if (name.startsWith("com.renvifen.")) { StandIn.start(); StandIn.bind(); }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent()).setup();
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        File png = new File(screens, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + ", screenshot " + png.getPath());
        for (String message : UnityPlayer.messages) {
            System.out.println("Unity <- " + message);
        }
        controller.pause().stop().destroy();
    }
}
