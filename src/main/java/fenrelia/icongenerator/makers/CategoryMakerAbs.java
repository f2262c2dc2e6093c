package fenrelia.icongenerator.makers;

import android.graphics.Bitmap;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

/**Abstract Class for Category Icon Makers**/
public abstract class CategoryMakerAbs {
    /**
     * Icon size in pixels is limited to MAX_SIZE. Larger requests are clamped.
     */
    protected static final int MAX_SIZE = 512;
    protected int size = MAX_SIZE;

    /**
     * initPaints runs from this constructor, before subclass field initializers have run.
     */
    public CategoryMakerAbs(){
        initPaints();
    }

    @CallSuper
    public void setSize(int size){
        // Only the upper bound is enforced. Zero or negative values pass through.
        if(size <= MAX_SIZE){
            this.size = size;
        }else{
            this.size = MAX_SIZE;
        }
    }

    /*
     * Initializes all Paint objects required by the subclasses.
     */
    protected abstract void initPaints();

    /*
     * Returns the bitmap of the Category Icon.
     */
    @Nullable
    public abstract Bitmap make(String category);

    /**
     * Generate a string that has to be prepended to CategoryIcons cache files
     */
    public abstract String getCachePrefix();
}
