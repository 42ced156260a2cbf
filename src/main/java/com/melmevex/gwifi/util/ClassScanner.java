/*
 * Builds two lookup tables from short type codes to classes by scanning packages on the context
 * class loader's classpath for classes that carry a TypeCode annotation. initMsgClasses and
 * initExecClasses each call scanPackage, which walks every resource URL for the package either as
 * a directory tree through scanDirectory or as jar entries, and then keep only the annotated
 * classes, keyed by their code. The maps are stored in static fields and wrapped read-only, so
 * getMsgClass and getExecClass work only after the matching init method has run; before that the
 * field is null and a lookup throws a NullPointerException.
 */
package com.melmevex.gwifi.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 用于动态扫描收集包下子类信息
 * 
 */
public class ClassScanner
{
    /**
     * Stays null until initMsgClasses runs; after that it is replaced as a whole by an
     * unmodifiable map and never changed in place.
     */
    private static Map<Short, Class<?>> msgClassMap;
    private static Map<Short, Class<?>> execClassMap;
    /**
     * One filter instance is shared by all scanDirectory calls; ClassFileFilter decides which
     * files and directories get through.
     */
    private static ClassFileFilter classFilter = new ClassFileFilter(true);
    
    /**
     * Returns null for a code that no scanned class declared.
     */
    public static Class<?> getMsgClass(short code)
    {
        return msgClassMap.get(code);
    }
    
    public static Class<?> getExecClass(short code)
    {
        return execClassMap.get(code);
    }
    
    public static void initMsgClasses() throws ClassNotFoundException,
        IOException
    {
        Map<Short, Class<?>> clsMap = new HashMap<Short, Class<?>>();
        
        Set<Class<?>> allClasses = ClassScanner.scanPackage("com.melmevex.gwifi.util.msg");
        
        if (allClasses != null)
        {
            for (Class<?> clazz : allClasses)
            {
                // Classes without TypeCode are skipped; if two classes declare the same code, the
                // one met later in scan order replaces the earlier one in the map.
                if (clazz.isAnnotationPresent(TypeCode.class))
                {
                    short code =
                        ((TypeCode)clazz.getAnnotation(TypeCode.class)).code();
                    
                    clsMap.put(code, clazz);
                }
            }
        }
        
        // The wrapper makes the published table read-only for callers of getMsgClass; a repeated
        // init call replaces the whole table rather than merging into it.
        msgClassMap = Collections.unmodifiableMap(clsMap);
    }
    
    public static void initExecClasses() throws ClassNotFoundException,
        IOException
    {
        Map<Short, Class<?>> clsMap = new HashMap<Short, Class<?>>();
        
        // Same steps as initMsgClasses, but scanning a different package and filling execClassMap.
        Set<Class<?>> allClasses =
            ClassScanner.scanPackage("com.melmevex.game.dispatcher.exec");
        
        if (allClasses != null)
        {
            for (Class<?> clazz : allClasses)
            {
                if (clazz.isAnnotationPresent(TypeCode.class))
                {
                    short code =
                        ((TypeCode)clazz.getAnnotation(TypeCode.class)).code();
                    
                    clsMap.put(code, clazz);
                }
            }
        }
        
        execClassMap = Collections.unmodifiableMap(clsMap);
    }
    
    /**
     * 扫描包下所有的子类
     * 
     * @param pkgName 包名称
     * @return 收集到的类
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private static Set<Class<?>> scanPackage(String pkgName)
        throws ClassNotFoundException, IOException
    {
        // LinkedHashSet keeps discovery order, which decides the winner when codes collide in the
        // init methods, and it drops a class that is found twice through several URLs.
        Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
        
        // Class loaders look resources up by slash-separated path, e.g.
        // "com/melmevex/gwifi/util/msg".
        String slashPath = pkgName.replace('.', '/');
        
        // The same package path can exist in several classpath roots, so every matching URL is
        // scanned and the results are merged into one set.
        Enumeration<URL> resources =
            Thread.currentThread()
                .getContextClassLoader()
                .getResources(slashPath);
        
        while (resources.hasMoreElements())
        {
            URL url = resources.nextElement();
            String protocol = url.getProtocol();
            
            if ("file".equals(protocol))
            {
                System.err.println("file类型的扫描");
                
                // URL paths escape characters such as spaces as %20, so the path is decoded before
                // it is used as a file name; true is passed as doRecur.
                scanDirectory(pkgName,
                    URLDecoder.decode(url.getFile(), "UTF-8"),
                    true,
                    classes);
            }
            else if ("jar".equals(protocol))
            {
                System.err.println("jar类型的扫描");
                
                // For a jar URL the whole archive is opened and every entry is walked, not only
                // the entries under the package directory.
                JarFile jarFile = ((JarURLConnection)url.openConnection()).getJarFile();
                
                Enumeration<JarEntry> entries = jarFile.entries();
                
                while (entries.hasMoreElements())
                {
                    JarEntry entry = entries.nextElement();
                    
                    String entryName = entry.getName();
                    
                    // Dropping a leading slash lets the startsWith test against the slash path
                    // match.
                    if (entryName.charAt(0) == '/')
                    {
                        entryName = entryName.substring(1);
                    }
                    
                    if (entryName.startsWith(slashPath))
                    {
                        int pos = entryName.lastIndexOf('/');
                        if (pos != -1)
                        {
                            // The package comes from the entry's own directory, e.g.
                            // "com/melmevex/gwifi/util/msg/sub/A.class" gives
                            // "com.melmevex.gwifi.util.msg.sub".
                            pkgName = entryName.substring(0, pos).replace('/', '.');
                        }
                        
                        // Directory entries also pass the prefix test but only update pkgName;
                        // only class files are loaded.
                        if (entryName.endsWith(".class") && !entry.isDirectory())
                        {
                            
                            // Cuts the package prefix and its dot from the front and the six
                            // characters of .class from the end; pkgName has the same length as
                            // the directory part, so com/melmevex/gwifi/util/msg/sub/A.class
                            // yields A.
                            String classFullName =
                                entryName.substring((pkgName + ".").length(),
                                    (entryName.length()) - 6);
                            
                            // Class.forName here loads through this class's own loader and
                            // initializes the class, unlike scanDirectory, which uses the context
                            // class loader's loadClass.
                            classes.add(Class.forName(pkgName + "." + classFullName));
                        }
                    }
                }
            }
        }
        return classes;
    }
    
    /**
     * 扫描指定的目录
     * 
     * @param pkgName 包名称
     * @param directory 类路径
     * @param doRecur 是否递归搜索子目录
     * @param clsSet 收集到的类
     * @throws ClassNotFoundException
     */
    private static void scanDirectory(String pkgName, String directory,
        boolean doRecur, Set<Class<?>> clsSet) throws ClassNotFoundException
    {
        File dir = new File(directory);
        
        // A missing path or a plain file yields no classes instead of an error.
        if (!dir.exists() || !dir.isDirectory())
        {
            return;
        }
        
        File[] classFiles = dir.listFiles(classFilter);
        for (File file : classFiles)
        {
            // Subdirectories are always descended into, and the directory name is appended to the
            // package name, so pkg plus folder sub gives pkg.sub; doRecur is passed down
            // unchanged.
            if (file.isDirectory())
            {
                scanDirectory(pkgName + "." + file.getName(),
                    file.getAbsolutePath(),
                    doRecur,
                    clsSet);
            }
            else
            {
                // Removes the six-character .class suffix, so A.class becomes A and pkgName.A is
                // loaded; every non-directory entry the filter returns is treated as a class file.
                String shortName =
                    file.getName().substring(0, file.getName().length() - 6);
                // take out the .class at the end
                
                clsSet.add(Thread.currentThread()
                    .getContextClassLoader()
                    .loadClass(pkgName + "." + shortName));
            }
        }
    }
}
