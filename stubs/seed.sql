-- Seed data for server.py, the stand-in for the app's PHP server. User 1 is the one to log in
-- as; user 2's rows must not show in user 1's lists.
CREATE TABLE users (user_id INTEGER PRIMARY KEY, email TEXT, mobile TEXT);
CREATE TABLE site (w_id INTEGER PRIMARY KEY, user_id INTEGER, site_name TEXT, status TEXT);
CREATE TABLE process (id INTEGER PRIMARY KEY, site_id INTEGER, process_type TEXT);
CREATE TABLE vendor (v_id INTEGER PRIMARY KEY, site_id INTEGER, process_id INTEGER, vendor_name TEXT);
CREATE TABLE report (id INTEGER PRIMARY KEY, user_id INTEGER, site_id INTEGER, process_id INTEGER,
    vendor_id INTEGER, length TEXT, remarks TEXT, date TEXT, status TEXT);
CREATE TABLE consumed (id INTEGER PRIMARY KEY, user_id INTEGER, site_id INTEGER, inventory_name TEXT,
    qty TEXT, date TEXT);
-- kind is VENDOR or WAREHOUSE
CREATE TABLE request (id INTEGER PRIMARY KEY, kind TEXT, user_id INTEGER, site_id INTEGER, vendor_id INTEGER,
    inventory TEXT, quantity TEXT, unit TEXT, date TEXT, status TEXT);
CREATE TABLE returned (id INTEGER PRIMARY KEY, site_id INTEGER, vendor_id INTEGER, inventory TEXT,
    quantity TEXT, status TEXT);
CREATE TABLE close_history (id INTEGER PRIMARY KEY, site_id INTEGER, date TEXT, remark TEXT);

INSERT INTO users VALUES (1, 'manager@site.com', '9876543210'), (2, 'other@site.com', '9123456780');
INSERT INTO site VALUES (1, 1, 'North Yard', 'OPEN'), (2, 1, 'River Bridge', 'OPEN'), (3, 1, 'Old Depot', 'CLOSE'),
    (4, 2, 'East Tower', 'OPEN');
INSERT INTO process VALUES (1, 1, 'Excavation'), (2, 1, 'Cabling'), (3, 2, 'Piling'), (4, 3, 'Demolition'),
    (5, 4, 'Painting');
INSERT INTO vendor VALUES (1, 1, 1, 'Acme Earthworks'), (2, 1, 2, 'Volt Cables'), (3, 2, 3, 'Deep Piles'),
    (4, 3, 4, 'Wreck Co'), (5, 4, 5, 'Brush Bros');
INSERT INTO report VALUES (1, 1, 1, 1, 1, '120', 'Trench dug along the east wall', '2024-03-05', 'REQUEST'),
    (2, 1, 2, 3, 3, '40', 'Six piles driven', '2024-03-06', 'APPROVE'),
    (3, 2, 4, 5, 5, '10', 'First coat', '2024-03-06', 'REQUEST');
INSERT INTO consumed VALUES (1, 1, 1, 'Cement', '20', '2024-03-05'), (2, 1, 1, 'Sand', '15', '2024-03-05'),
    (3, 1, 2, 'Steel rods', '60', '2024-03-07'), (4, 2, 4, 'Paint', '8', '2024-03-05');
INSERT INTO request VALUES (1, 'VENDOR', 1, 1, 1, 'Cement', '50', 'bags', '2024-03-04', 'REQUEST'),
    (2, 'VENDOR', 1, 2, 3, 'Steel rods', '100', 'pieces', '2024-03-02', 'APPROVE'),
    (3, 'WAREHOUSE', 1, 1, 2, 'Cable drum', '2', 'drums', '2024-03-03', 'SUPPLY'),
    (4, 'WAREHOUSE', 1, 2, 3, 'Sand', '5', 'tonnes', '2024-03-01', 'DELIVERED'),
    (5, 'VENDOR', 2, 4, 5, 'Paint', '10', 'litres', '2024-03-04', 'REQUEST');
INSERT INTO returned VALUES (1, 3, 4, 'Scaffolding', '30', 'RETURNED'), (2, 3, 4, 'Bricks', '200', 'PENDING');
INSERT INTO close_history VALUES (1, 3, '2024-02-28', 'Depot closed after demolition. All scrap was cleared, '
    || 'leftover scaffolding and bricks were returned to the vendor, the site was fenced off and the keys '
    || 'were handed back to the owner.'),
    (2, 4, '2024-02-20', 'Closed by the other manager');
