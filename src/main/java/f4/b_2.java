package f4;

public class b_2 {
    public static final int a;

    // Assigned here rather than inline so that reading the field initializes the class
    static {
        a = 0;
        // The loader returned here is discarded. The field a always reads 0.
        b_2.class.getClassLoader();
    }
}
