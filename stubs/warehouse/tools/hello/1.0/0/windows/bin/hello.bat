@echo Hello from the sample warehouse
