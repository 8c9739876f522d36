/* Stand-in for the Luban image compression library (not served by a registry): which paths to compress. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
