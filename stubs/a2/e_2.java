package a2;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Stand-in for the shrunk AssetManager of the libGDX copy the game was built against: the real
 * AssetManager under the shrunk member names. A file is kept once under its real class; asked
 * for by the shrunk, readable or real class it hands back the type asked for (textures, fonts and
 * atlases are made as the readable stand-in classes, which are also the shrunk and real ones;
 * music and sounds come wrapped when asked for as d2.a_2 or d2.b_2).
 */
public class e_2 extends AssetManager {

    public e_2() {
        setLoader(Texture.class, new TextureLoader(getFileHandleResolver()) {
            TextureData data;

            @Override
            public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
                data = TextureData.Factory.loadFromFile(file, parameter == null ? null : parameter.format,
                        parameter != null && parameter.genMipMaps);
                if (!data.isPrepared()) data.prepare();
            }

            @Override
            public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
                Texture texture = new h2.Texture(data);
                if (parameter != null) {
                    texture.setFilter(parameter.minFilter, parameter.magFilter);
                    texture.setWrap(parameter.wrapU, parameter.wrapV);
                }
                return texture;
            }
        });
        setLoader(BitmapFont.class, new BitmapFontLoader(getFileHandleResolver()) {
            @Override
            public BitmapFont loadSync(AssetManager manager, String fileName, FileHandle file, BitmapFontParameter parameter) {
                BitmapFont font = super.loadSync(manager, fileName, file, parameter);
                return new i2.BitmapFont(font.getData(), font.getRegions(), font.usesIntegerPositions());
            }
        });
        setLoader(TextureAtlas.class, new TextureAtlasLoader(getFileHandleResolver()) {
            @Override
            public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
                return new i2.TextureAtlas(super.load(manager, fileName, file, parameter));
            }
        });
    }

    private static Class<?> realType(Class<?> type) {
        if (Texture.class.isAssignableFrom(type)) return Texture.class;
        if (BitmapFont.class.isAssignableFrom(type)) return BitmapFont.class;
        if (TextureAtlas.class.isAssignableFrom(type)) return TextureAtlas.class;
        if (type == d2.a_2.class) return Music.class;
        if (type == d2.b_2.class) return Sound.class;
        return type;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        super.load(fileName, (Class) realType(type), (AssetLoaderParameters) parameter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String fileName, Class<T> type, boolean required) {
        Object asset = super.get(fileName, realType(type), required);
        if (asset != null && type == d2.a_2.class) return (T) new d2.a_2((Music) asset);
        if (asset != null && type == d2.b_2.class) return (T) new d2.b_2((Sound) asset);
        return (T) asset;
    }

    public boolean b0(String fileName) {
        return isLoaded(fileName);
    }

    public <T> void c0(String fileName, Class<T> type) {
        load(fileName, type);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T> void d0(String fileName, Class<T> type, b2.c_2.a_2 parameter) {
        parameter.minFilter = parameter.d;
        parameter.magFilter = parameter.e;
        load(fileName, type, (AssetLoaderParameters) parameter);
    }

    public void u(String fileName) {
        finishLoadingAsset(fileName);
    }

    public <T> T z(String fileName, Class<T> type) {
        return get(fileName, type);
    }

    public void j0(String fileName) {
        unload(fileName);
    }
}
