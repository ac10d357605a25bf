/*
 * Keeps a Swing tree of goal categories and goals in step with a table that maps each node's id to
 * the node, and moves that tree to and from XML. Loading parses the opened file, builds every goal
 * and category into the table, then links each one under the root, its category or its parent goal
 * by parent id. Saving walks the tree breadth-first and writes one element per category or goal.
 * The per-node added flag is shared state: linking sets it, and rebuilding clears it on all nodes
 * before linking again, so a node is attached once per pass.
 */
package com.fenrirel.goals;

import com.fenrirel.FenriRel;
import com.fenrirel.common.Constants;
import com.fenrirel.common.Utils;

import java.io.File;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GoalTreeModel extends DefaultTreeModel {
    /**
     * Every goal and category, by id; the root is never in it. A second node with an id already
     * present replaces the first.
     */
    private Hashtable<String, GoalTreeNode> hashtable = null;

    public GoalTreeModel() {
      super(new DefaultMutableTreeNode());  // Always create a root node
      hashtable = new Hashtable<String, GoalTreeNode>();
   }

    /**
     * Replaces the whole tree with the contents of the opened file. Nothing happens when no file
     * is open.
     * @return false if the file could not be read; the tree is then left empty.
     */
    public boolean createTreeNodesFromFile() {
        // With no open file nothing is cleared or read, and the method still reports success.
        File file = FenriRel.instance.getOpenedFile();
        if (file != null) {
            // Cleared before parsing, so nothing from the previous file survives into the new
            // tree.
            empty();
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Do not resolve external entities or DTDs
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = documentBuilder.parse(file);
                Element documentElement = document.getDocumentElement();
                // Only the first goal-tree element is read; if there is none, item(0) gives null
                // and the next call throws, which the catch below turns into a false result.
                Element goalTreeElement = (Element)documentElement.getElementsByTagName(Constants.GOAL_TREE_TAG).item(0);

                hashtable.clear();

                // Create all goal nodes and insert into hashtable
                NodeList goalNodes = goalTreeElement.getElementsByTagName(Constants.GOAL_TAG);
                // getElementsByTagName matches at any depth under the goal-tree element, in
                // document order.
                for (int i = 0; i < goalNodes.getLength(); i++) {
                    Element goalElement = (Element)goalNodes.item(i);
                    Goal goal = createGoalFromElement(goalElement);
                    hashtable.put(goal.getId(), goal);
                }
                
                // Create all category nodes and insert into hashtable
                NodeList categoryNodes = goalTreeElement.getElementsByTagName(Constants.CATEGORY_TAG);
                // Categories are stored after goals, so a category whose id matches a goal's
                // replaces that goal in the table.
                for (int i = 0; i < categoryNodes.getLength(); i++) {
                    Element categoryElement = (Element)categoryNodes.item(i);
                    Category category = createCategoryFromElement(categoryElement);
                    hashtable.put(category.getId(), category);
                }

                // Up to here the nodes sit only in the table; this call attaches each one to its
                // parent, and reload then tells listeners the whole structure changed.
                addNodesFromHashtable(hashtable);
                reload();
            } catch (Exception exception) {
                // A malformed file, a bad date part or a missing parent ends here; the partly
                // built tree is emptied.
                exception.printStackTrace();
                empty();
                return false;
            }
        }           
        return true;
    }

    public Element getXmlData(Document document) {
        Element goalTreeElement = null;
        if (document != null) {
            goalTreeElement = document.createElement(Constants.GOAL_TREE_TAG);

            // Breadth-first order puts every goal's parent ahead of it in the output, though
            // loading does not rely on it, since linking goes through the table. Only nodes
            // reachable from the root are written; a table entry not attached to the tree is
            // dropped.
            Enumeration<DefaultMutableTreeNode> nodes = ((DefaultMutableTreeNode)root).breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = nodes.nextElement();

                // No need to check for the root and skip it. It will be reinstantiated at load time.
                if (node instanceof Category) {
                    Element categoryElement = document.createElement(Constants.CATEGORY_TAG);

                    Element idElement = document.createElement(Constants.ID_TAG);
                    String id = ((Category)node).getId();
                    idElement.appendChild(document.createTextNode(id));
                    categoryElement.appendChild(idElement);

                    Element nameElement = document.createElement(Constants.NAME_TAG);
                    String name = ((Category)node).getName();
                    nameElement.appendChild(document.createTextNode(name));
                    categoryElement.appendChild(nameElement);

                    goalTreeElement.appendChild(categoryElement);
                }
                else if (node instanceof Goal) {
                    Element goalElement = document.createElement(Constants.GOAL_TAG);

                    Element idElement = document.createElement(Constants.ID_TAG);
                    String id = ((Goal)node).getId();
                    idElement.appendChild(document.createTextNode(id));
                    goalElement.appendChild(idElement);

                    Element parentIdElement = document.createElement(Constants.PARENT_ID_TAG);
                    String parentId = ((Goal)node).getParentId();
                    parentIdElement.appendChild(document.createTextNode(parentId));
                    goalElement.appendChild(parentIdElement);

                    Element nameElement = document.createElement(Constants.NAME_TAG);
                    String name = ((Goal)node).getName();
                    nameElement.appendChild(document.createTextNode(name));
                    goalElement.appendChild(nameElement);

                    Element priorityElement = document.createElement(Constants.PRIORITY_TAG);
                    String priority = ((Goal)node).getPriority();
                    priorityElement.appendChild(document.createTextNode(priority));
                    goalElement.appendChild(priorityElement);

                    Element startDateElement = document.createElement(Constants.START_DATE_TAG);
                    String startDate = ((Goal)node).getStartDate();
                    startDateElement.appendChild(document.createTextNode(startDate));
                    goalElement.appendChild(startDateElement);

                    Element completionDateElement = document.createElement(Constants.COMPLETION_DATE_TAG);
                    String completionDate = ((Goal)node).getCompletionDate();
                    completionDateElement.appendChild(document.createTextNode(completionDate));
                    goalElement.appendChild(completionDateElement);

                    Element descriptionElement = document.createElement(Constants.DESCRIPTION_TAG);
                    String description = ((Goal)node).getDescription();
                    descriptionElement.appendChild(document.createTextNode(description));
                    goalElement.appendChild(descriptionElement);

                    Element isCompleteElement = document.createElement(Constants.IS_COMPLETE_TAG);
                    // Written as true or false, the text that Boolean.valueOf reads back on load.
                    String isComplete = Boolean.toString(((Goal)node).isComplete());
                    isCompleteElement.appendChild(document.createTextNode(isComplete));
                    goalElement.appendChild(isCompleteElement);

                    goalTreeElement.appendChild(goalElement);
                }
            }
        }
        
        // Null when no document is given.
        return goalTreeElement;
    }

    /**
     * Hashtable rejects a null key, so a null id throws NullPointerException here.
     */
    public boolean hasId(String id) {
        boolean hasID = false;

        if (hashtable != null)
            hasID = hashtable.containsKey(id);

        return hasID;
    }

    public void insertNode(GoalTreeNode child) {
        insertNode(child, null);
    }

    public void insertNode(GoalTreeNode child, DefaultMutableTreeNode parent) {
        if (child != null) {
            DefaultMutableTreeNode nodeToReload = child;

            if (parent == null) {
                parent = (DefaultMutableTreeNode)getRoot();
                // When the root had no children, the whole tree is reloaded from the root instead
                // of just the new node.
                if (parent.getChildCount() == 0)
                    nodeToReload = parent;
            }

            // An index equal to the child count appends the node after its siblings.
            insertNodeInto(child, parent, parent.getChildCount());
            reload(nodeToReload);

            // Keep the node in the hashtable for easy access later
            hashtable.put(child.getId(), child);
        }
    }

    /**
     * Leaves only the bare root, with the table emptied to match.
     */
    public void empty() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        if (root != null) {
            root.removeAllChildren();
            hashtable.clear();
            reload();
        }
    }

    /**
     * Returns the model's own table, not a copy; changes made through it show up in hasId at once,
     * but in the tree only after rebuildTreeFromHashtable.
     */
    public Hashtable<String, GoalTreeNode> getAllTreeNodes() {
        return hashtable;
    }

    private Category createCategoryFromElement(Element categoryElement) {
        Category category = null;

        if (categoryElement != null) {
            String id = Utils.getTagValue(categoryElement, Constants.ID_TAG);
            String name = Utils.getTagValue(categoryElement, Constants.NAME_TAG);

            category = new Category(id, name);
        }

        return category;
    }

    private Goal createGoalFromElement(Element goalElement) {
        Goal goal = null;

        if (goalElement != null) {
            String id = Utils.getTagValue(goalElement, Constants.ID_TAG);
            String parentId = Utils.getTagValue(goalElement, Constants.PARENT_ID_TAG);
            String name = Utils.getTagValue(goalElement, Constants.NAME_TAG);
            String priority = Utils.getTagValue(goalElement, Constants.PRIORITY_TAG);
            String startDate = Utils.getTagValue(goalElement, Constants.START_DATE_TAG);
            String completionDate = Utils.getTagValue(goalElement, Constants.COMPLETION_DATE_TAG);
            String description = Utils.getTagValue(goalElement, Constants.DESCRIPTION_TAG);
            String isComplete = Utils.getTagValue(goalElement, Constants.IS_COMPLETE_TAG);

            // The constructor takes the description before the two dates; an empty or null date
            // text becomes a null calendar.
            goal = new Goal(id, parentId, name, priority, description,
                                        getCalendar(startDate), getCalendar(completionDate));
            // Boolean.valueOf gives true only for the text true in any letter case; null or
            // anything else marks the goal incomplete.
            goal.setComplete(Boolean.valueOf(isComplete));
        }

        return goal;
    }

    private GregorianCalendar getCalendar(String date) {
        GregorianCalendar calendar = null;

        // Expects year, month and day separated by dashes; fewer than three parts, an empty part
        // or non-digits throw, which fails the whole load.
        if (date != null && !date.isEmpty()) {
            String[] dateParts = date.split("-");
            int year = Integer.valueOf(dateParts[0]);
            // A single leading zero is stripped, so a month part of 03 becomes 3.
            if (dateParts[1].charAt(0) == '0')
                dateParts[1] = dateParts[1].substring(1);
            // GregorianCalendar counts months from zero, so month 3 is stored as 2.
            int month = Integer.valueOf(dateParts[1]) - 1;
            if (dateParts[2].charAt(0) == '0')
                dateParts[2] = dateParts[2].substring(1);
            int dayOfMonth = Integer.valueOf(dateParts[2]);

            calendar = new GregorianCalendar(year, month, dayOfMonth);
        }

        return calendar;
    }

    private void addNodesFromHashtable(Hashtable<String, GoalTreeNode> hashtable) {
        // Hashtable gives keys in no set order, so the order of siblings after a load need not
        // follow the file; addGoalNode makes the order irrelevant for linking parents.
        Enumeration<String> enumeration = hashtable.keys();
        while (enumeration.hasMoreElements()) {
            String id = enumeration.nextElement();
            GoalTreeNode treeNode = hashtable.get(id);

            DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.root;

            if (treeNode instanceof Category && !treeNode.getAdded()) {
                // Add the category top level node directly to root
                // and set its state to added so we don't add it again
                root.add(treeNode);
                treeNode.setAdded(true);
            }
            else if (treeNode instanceof Goal) {
                // Add the goal node to the appropriate parent node
                addGoalNode((Goal)treeNode, hashtable);
            }
            else {
                // Reached by a node that is neither kind, or by a category already marked added;
                // with assertions off, the default, it does nothing.
                assert(false);
            }
        }
    }

    /**
     * Attaches one goal under its parent, first attaching that parent's own chain when the parent
     * is another goal; a goal already marked added is left where it is.
     */
    private void addGoalNode(Goal goalNode, Hashtable<String, GoalTreeNode> hashtable) {
        String parentId = goalNode.getParentId();

        if (!goalNode.getAdded()) {
            if (Constants.ID_NO_PARENT.equals(parentId))
                ((DefaultMutableTreeNode)root).add(goalNode);
            else if (hashtable.get(parentId) instanceof Category) {
                // The category may not be under the root yet; it carries this goal along when its
                // own key is reached.
                Category categoryParent = (Category)hashtable.get(parentId);
                categoryParent.add(goalNode);
            }
            else {
                        // An id missing from the table yields null here, and the recursive call
                        // then throws on it, ending the load as a failure.
                        Goal parentGoal = (Goal)hashtable.get(parentId);

                        // Recursively add parent goal nodes before adding the goal node
                        addGoalNode(parentGoal, hashtable);

                        parentGoal.add(goalNode);
            }            

            // Marked only after attaching, so a later key or recursion skips it.
            goalNode.setAdded(true);
        }        
    }

    /**
     * Rebuilds the tree structure from the table alone, so entries added to or removed from the
     * table show up in the tree.
     */
    public void rebuildTreeFromHashtable() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        if (root != null) {
            root.removeAllChildren();
            Enumeration<GoalTreeNode> nodes = hashtable.elements();

            // Update the "added" status of all nodes and add them to the root
            while (nodes.hasMoreElements()) {
                GoalTreeNode node = nodes.nextElement();
                // Cleared so that addNodesFromHashtable attaches every node again instead of
                // skipping it.
                node.setAdded(false);            
                // Detached too, so a child that has left the table is not left linked under it.
                node.removeAllChildren();
            }

            addNodesFromHashtable(hashtable);
            reload();
        }
    }
}
