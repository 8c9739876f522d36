/* Stand-in for the Luban image compression library (not served by a registry): names the compressed file. */
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
