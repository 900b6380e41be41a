/*
 * Reads and writes Category rows through an ORMLite DAO from the DatabaseHelper singleton. It
 * offers lookup by CATEGORY_ID, bulk delete and save, and a full listing. Failures in lookup,
 * delete and listing are swallowed and turned into null, false or an empty list instead of being
 * thrown.
 */
package com.talnenia.musically.musservice.service;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Category;

import java.util.Collections;
import java.util.List;

public class CategoryService {
	
	public Category findByCategoryId(int categoryId){
		Category category = null;
		try {  
			RuntimeExceptionDao<Category, Long> dao = getDao();
            QueryBuilder<Category, Long> qb = dao.queryBuilder();
            qb.where() 
                    .eq("CATEGORY_ID", categoryId);
            
			category = dao.queryForFirst(qb.prepare());  
        } catch (Throwable e) {  
            // a failed lookup returns null
        }  
        return category; 
		
	}
	
	
	/**
	 * Loads every row, then deletes that collection. Returns false if any Exception occurs, true
	 * otherwise.
	 */
	public boolean deleteAll(){
		boolean isSuc = false;
		try {  
			RuntimeExceptionDao<Category, Long> dao = getDao();
            dao.delete(dao.queryForAll());
            isSuc = true;
        } catch (Exception e) {  
        }
		return isSuc;
	}
	
	/**
	 * createOrUpdate inserts or updates each item by primary key. DAO failures propagate as
	 * runtime exceptions.
	 */
	public void saveAll(List<Category> catgories){
		RuntimeExceptionDao<Category, Long> dao = getDao();
		for(Category category:catgories){
			dao.createOrUpdate(category);
		}
	}
	
	public List<Category> findAll(){
		// Starts as an immutable empty list, which is what the method returns when the query
		// throws.
		List<Category> categories=Collections.emptyList();
		try{
		RuntimeExceptionDao<Category, Long> dao = getDao();
		categories=dao.queryForAll();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return categories;
	}
	
	protected RuntimeExceptionDao<Category, Long> getDao() {  
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Category.class);  
    }
}
