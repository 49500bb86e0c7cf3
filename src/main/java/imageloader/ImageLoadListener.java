package imageloader;

/**
 * Told whether the card image the host was asked to load came in or failed.
 */
public interface ImageLoadListener {
    void onCargoImagenCorrecta();

    void onErrorCargarImagen();
}
