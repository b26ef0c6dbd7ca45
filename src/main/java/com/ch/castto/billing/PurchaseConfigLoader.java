/*
 * Reads purchase_config.xml from the app assets and turns it into billing state. Global flags and
 * the purchase key go into BillingConfig. Products go into ProductGroup objects, one per group and
 * keyed by version, and their SKUs are registered on a BillingFunction. load walks the DOM through
 * parseDocument, which sends each purchase_config child to a parse method by tag name. Whatever
 * was parsed before an error is kept, and the callback is then posted to the main thread.
 */
package com.ch.castto.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renrafen.lib.billing.function.BillingFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class PurchaseConfigLoader {

    /**
     * Receives the flag, key and function on the main thread once loading ends, whether or not
     * parsing succeeded.
     */
    public interface ConfigLoadCallback {
        void onConfigLoaded(boolean hasBilling, String purchaseKey, BillingFunction function);
    }
	
	private String logTag = "PurchaseConfigure";
    /**
     * Bound to the main looper, so load's callback runs on the UI thread even though load itself
     * runs on a background executor.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Maps a group name, which is a tag name under purchase, to the products of that group.
	 */
	private Map<String, ProductGroup> productGroups = new HashMap<String, ProductGroup>();
	/**
	 * Maps a version string to the distinct SKUs declared for it. For example, items a and b with
	 * version "2" give {"2": [a, b]}.
	 */
	private Map<String, List<String>> skusByVersion = new HashMap<String, List<String>>();

    public PurchaseConfigLoader() {
    }

    private void parseHasBilling(Node configNode) {
        NodeList children = configNode.getChildNodes();
        // Each child's value is compared in turn, so the last child wins. A non-text child has a
        // null value, which sets the flag to false.
        for (int i = 0; i < children.getLength(); i++) {
            Node sub = children.item(i);
            BillingConfig.hasBilling = "true".equals(sub.getNodeValue());
            Log.e(logTag, "hasBilling -- " + BillingConfig.hasBilling);
        }
    }

    private void parseLastVersion(Node configNode) {
        NodeList children = configNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node sub = children.item(i);
            // Non-numeric text throws NumberFormatException; load catches it, and parsing stops
            // there.
            BillingConfig.lastVersion = Integer.parseInt(sub.getNodeValue());
            Log.e(logTag, "lastVersion -- " + BillingConfig.lastVersion);
        }
        // The current version follows the last declared one, so last_version 3 sets both to 3.
        // Items parsed before this tag still compare against -1.
        BillingConfig.currentVersion = BillingConfig.lastVersion;
    }

    private void parseProducts(Node configNode, BillingFunction billingFunction) {
        NodeList children = configNode.getChildNodes();
        if (children == null || children.getLength() == 0)
            return;
        for (int i = 0; i < children.getLength(); i++) {
            Node sub = children.item(i);
            // Each element child of purchase names a product group. Text and comment nodes, whose
            // names start with '#', are skipped.
            if (sub.getNodeName().startsWith("#"))
                ; // do nothing
            else {
                Log.e(logTag, "sub -- " + sub.getNodeName());
                parseItems(sub.getNodeName(), sub, billingFunction);
            }
        }
    }

    private void parseDocument(Document doc, BillingFunction billingFunction) {

        // Every purchase_config element in the document is processed in order, so a later one
        // overwrites the flags, key and version set by an earlier one.
        NodeList config_list = doc.getElementsByTagName("purchase_config");
        for (int i = 0; i < config_list.getLength(); i++) {
            Node configNode = config_list.item(i);

            if (configNode.getNodeName().startsWith("#"))
                ; // do nothing
            else {
                NodeList children = configNode.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node sub = children.item(j);
                    if (sub.getNodeName().startsWith("#"))
                        ; // do nothing
                    else {
                        // Tags must match exactly, and unknown tags are ignored. last_version must
                        // come before purchase, or items are checked against the unloaded version.
                        if ("has_billing".equals(sub.getNodeName())) {
                            parseHasBilling(sub);
                        } else if ("last_version".equals(sub.getNodeName())) {
                            parseLastVersion(sub);
                        } else if ("purchase_key".equals(sub.getNodeName())) {
                            parsePurchaseKey(sub);
                        } else if ("purchase".equals(sub.getNodeName())) {
                            parseProducts(sub, billingFunction);
                        } 
                    }
                }
            }
        }
    }

    /**
     * Turns each element child of a group node into a PurchaseItem built from its sku, version and
     * type attributes. It then registers the SKU, records it by version and stores the item under
     * its group.
     */
    private void parseItems(String group, Node configNode, BillingFunction function) {
        NodeList children = configNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node sub = children.item(i);
            if (sub.getNodeName().startsWith("#"))
                ; // do nothing
            else {
                NamedNodeMap attrs = sub.getAttributes();
                if (attrs != null) {
                    PurchaseItem item = new PurchaseItem();
                    // If an attribute is missing, getNamedItem returns null and the following
                    // getNodeValue throws, which aborts the rest of the parse.
                    Node skuNode = attrs.getNamedItem("sku");
                    item.setSku(skuNode.getNodeValue());
                    Node aboutNode = attrs.getNamedItem("version");
                    item.setVersion(aboutNode.getNodeValue());
                    Node typeNode = attrs.getNamedItem("type");
                    item.setType(typeNode.getNodeValue());
                    item.setGroup(group);

                    // Type "sub" is registered as a subscription, and any other value as in-app.
                    // The contains checks keep the shared SKU lists free of duplicates across
                    // groups.
                    if (item.getType().equals("sub")) {
                    	function.addSubsSkuId(item.getSku());
                    	if (!BillingConfig.subSkus.contains(item.getSku()))
                    		BillingConfig.subSkus.add(item.getSku());
                    	Log.e(logTag, "sku -- " + item.getSku());
                    } else {
                    	function.addInAppSkuId(item.getSku());
                        if (!BillingConfig.inAppSkus.contains(item.getSku()))
                            BillingConfig.inAppSkus.add(item.getSku());
                    	Log.e(logTag, "inapp -- " + item.getSku());
                    }
                    if (skusByVersion.containsKey(item.getVersion())) {
                    	List<String> ids = skusByVersion.get(item.getVersion());
                    	if (!ids.contains(item.getSku())) {
                    		ids.add(item.getSku());
                    	}
                    } else {
                    	List<String> ids = new ArrayList<String>();
                    	ids.add(item.getSku());
                    	skusByVersion.put(item.getVersion(), ids);
                    }
                    Map<String, Boolean> funcs = parseFunctions(sub, (item.getVersion().equals("" + BillingConfig.currentVersion)));
                    item.setFunctions(funcs);
                    putItem(item.getGroup(), item.getVersion(), item);
                }
            }
        }
    }

    /**
     * Builds a name-to-boolean map from an item's element children. A value is true only when the
     * child's text equals "true". With several child nodes the last one wins, an empty element
     * adds no entry, and a non-text child's null value throws.
     */
    private Map<String, Boolean> parseFunctions(Node configNode, boolean convertToFunction) {
        Map<String, Boolean> funcMap = new HashMap<String, Boolean>();
        NodeList children = configNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node sub = children.item(i);
            if (sub.getNodeName().startsWith("#"))
                ; // do nothing
            else {
                String name = sub.getNodeName();
                Log.e(logTag, "func name - " + sub.getNodeName());
                NodeList values = sub.getChildNodes();
                for (int j = 0; j < values.getLength(); j++) {
                    Node value = values.item(j);
                    Log.e(logTag, "func value - " + value.getNodeValue());
                    boolean v = value.getNodeValue().equals("true");
                    funcMap.put(sub.getNodeName(), v);
                }
            }
        }
        return funcMap;
    }

    private void parsePurchaseKey(Node subNode) {
        NodeList children = subNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node sub = children.item(i);
            // As with the other single-value tags, the last child node's value wins.
            BillingConfig.purchaseKey = sub.getNodeValue();
            Log.e(logTag, "purchaseKey -- " + BillingConfig.purchaseKey);
        }
    }

    private void putItem(String group, String version, PurchaseItem item) {
        if (productGroups == null)
            productGroups = new HashMap<String, ProductGroup>();
        // The get-then-put stores the same group object again; within a group, an item with an
        // existing version replaces the earlier one.
        if (productGroups.containsKey(group)) {
            ProductGroup g = productGroups.get(group);
            g.putProduct(version, item);
            productGroups.put(group, g);
        } else {
            ProductGroup g = new ProductGroup();
            g.putProduct(version, item);
            productGroups.put(group, g);
        }
    }

    public ProductGroup getProduct(String group) {
        // Returns null for a group absent from the config, or one loading has not reached yet.
        if (productGroups.containsKey(group)) {
            return productGroups.get(group);
        }
        return null;
    }

    /**
     * Runs on the executor passed to BillingController.init, so the asset read and DOM parse
     * happen off the main thread.
     */
    void load(Context context, final ConfigLoadCallback callback) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // The function starts with three subscription SKUs built in, and SKUs parsed from the file
        // are appended to it.
        final BillingFunction billingFunction = new BillingFunction("cast_pro");
        billingFunction.addSubsSkuId("onemonth")
                .addSubsSkuId("lifetime")
                .addSubsSkuId("oneyear");

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.parse(context.getAssets().open("purchase_config.xml"));

            parseDocument(dom, billingFunction);

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a bad number or a missing attribute, is also only
            // printed. State parsed up to that point stays in place.
            e.printStackTrace();
        } finally {
            // Runs on every path, so the callback fires once per load even when the asset is
            // missing. In that case hasBilling may still be false and purchaseKey null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onConfigLoaded(BillingConfig.hasBilling, BillingConfig.purchaseKey, billingFunction);
                    }
                }
            });
        }
    }
}
